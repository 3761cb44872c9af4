/*
 * Shows a downloaded image as a tile in the bottom-right corner of the root container and slides
 * it in and out with a Rebound spring. ShowPromoTile marks the tile as wanted and posts
 * ShowPromoTileRunnable to the UI thread, which creates the ImageView on first use and starts
 * DownloadImageTask. The task decodes the image off the UI thread. Its onPostExecute drops the
 * image if HidePromoTile ran in the meantime, and otherwise sets it on the tile and calls
 * remeasure. remeasure sizes and places the tile, waits for a laid-out pass, then animates it up
 * from the container's bottom edge; HidePromoTile animates it back down past that edge.
 */
package com.renratia.crosspromo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.facebook.rebound.SpringSystem;
import com.renratia.Logging;
import com.renratia.utils.TileAnimationSpring;
import com.renratia.utils.ViewUtil;
import com.renratia.view.Tile;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("deprecation")
public class PromoTile extends Tile {
    final static String TAG = PromoTile.class.getSimpleName();
    /**
     * The least time in ms between two taps that PromoTileClickListener accepts, and also the cap
     * on pre-draw passes in remeasure.
     */
    final static int CLICK_THRESHOLD = 1000;

    boolean clickable = true;
    /**
     * True below KitKat; handed to TileAnimationSpring when the spring listener is first created.
     */
    private Boolean legacyFrameLayout = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    /**
     * Starts at construction time, so a tap within CLICK_THRESHOLD ms of creating the PromoTile is
     * also ignored; PromoTileClickListener updates it on each accepted tap.
     */
    long lastClick = System.currentTimeMillis();
    private TileAnimationSpring springListener;
    /**
     * Set by the download task when it starts and cleared when its result arrives, whether the
     * image is used or dropped.
     */
    private AtomicBoolean isLoadingImage = new AtomicBoolean(false);
    /**
     * True from ShowPromoTile until HidePromoTile; onPostExecute checks it to decide whether a
     * finished download is still wanted.
     */
    private AtomicBoolean isShowingTile = new AtomicBoolean(false);

    /**
     * The activity argument is not read; the tile works on UnityPlayer.currentActivity.
     */
    public PromoTile(Activity activity) {
        this.activity = UnityPlayer.currentActivity;
        init();
    }

    private void init() {
    }

    public void HidePromoTile() {
        // The flag is cleared before the visibility checks, so a download still in flight is
        // discarded even when the tile is not on screen yet.
        this.isShowingTile.set(false);
        if (!activityIsAlive || !tileIsVisible()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slides from the tile's current Y down to the container height, which is just
                // below the bottom edge.
                animate((int) tile.getY(), ViewUtil.getViewDimension(getRootContainer()).y);
            }
        });
    }

    /**
     * Reuses one spring system, one spring and one TileAnimationSpring across calls, creating each
     * on first use and afterwards only updating the listener's start and end.
     */
    private void animate(final int startY, final int endY) {
        Logging.log(TAG, "Preparing to animate Promotile from " + startY + " to " + endY);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Setup spring system.
                    if (springSystem == null) {
                        springSystem = SpringSystem.create();
                    }

                    // Add a spring to the system.
                    if (spring == null) {
                        spring = springSystem.createSpring();
                    }

                    if (springListener == null) {
                        springListener = new TileAnimationSpring(tile, startY, endY, legacyFrameLayout);
                    }
                    else {
                        springListener.setStartAndEndY(startY, endY);
                    }

                    // Make sure that the springListener animation plays the right way: up or down.
                    tile.setY(startY);
                    // Upward moves run the spring from 1 to 0 and downward moves from 0 to 1.
                    // Showing from 1920 to 1720 starts at 1 and ends at 0, while hiding from 1720
                    // to 1920 starts at 0 and ends at 1.
                    spring.setCurrentValue(startY > endY ? 1 : 0);

                    // The listener is attached before the end value is set, so it follows the
                    // motion from its start.
                    spring.addListener(springListener);

                    spring.setEndValue(startY > endY ? 0 : 1);
                } catch (Exception e) {
                    // An exception here is logged and not rethrown to the UI thread, leaving the
                    // tile where it was.
                    Logging.logErrorWithException(TAG, "Exception while animating. " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Can be called from any thread, because tile creation and the download start are posted to
     * the UI thread.
     */
    public void ShowPromoTile(final String url) {
        isShowingTile.set(true);
        activity.runOnUiThread(new ShowPromoTileRunnable(this, url));
    }

    /**
     * Called on the UI thread from onPostExecute with the decoded bitmap's size; does nothing when
     * no tile exists.
     */
    private void remeasure(final int bitmapW, final int bitmapH) {
        Logging.log(TAG, "remeasure(" + bitmapW + ", " + bitmapH + ")");
        if (tile == null) {
            return;
        }

        final Point screenDimensions = ViewUtil.getViewDimension(getRootContainer());

        // The tile is sized to the bitmap, and its CENTER scale type draws the image unscaled
        // inside it.
        tile.getLayoutParams().height = bitmapH;
        tile.getLayoutParams().width = bitmapW;

        final AtomicInteger count = new AtomicInteger(0);

        Logging.log(TAG, String.format(
            "In remeasure. Window x: %s, y: %s. Tile x: %s, y: %s, w: %s, h: %s. bitmapW: %s, bitmapH: %s",
            screenDimensions.x, screenDimensions.y, tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight(),
            bitmapW, bitmapH));

        tile.setVisibility(View.VISIBLE);
        tile.setAlpha(1f);
        // Places the tile flush with the bottom-right corner: for a 1080x1920 container and a
        // 200x150 bitmap, x is 880 and y is 1770.
        tile.setX(screenDimensions.x - bitmapW);
        tile.setY(screenDimensions.y - bitmapH);
        tile.bringToFront();


        // Width and height stay zero until layout, so the animation waits in a pre-draw listener
        // for the first pass with a real size.
        tile.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (tile.getWidth() <= 0 || tile.getHeight() <= 0) {

                        Logging.log(TAG, "onPreDraw #" + count.get() + ". Still no height on tile.");
                        // After more than CLICK_THRESHOLD passes without a size, the listener is
                        // removed and the tile is never animated; returning true lets each pass
                        // draw.
                        if (count.incrementAndGet() > CLICK_THRESHOLD) {
                            tile.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        // Otherwise waits for a later pass.
                        return true;
                    }

                    // Removed before animating so the slide-in runs once per remeasure.
                    tile.getViewTreeObserver().removeOnPreDrawListener(this);

                    Logging.log(
                        TAG,
                        String.format("In preDraw. Window x: %s, y: %s. Tile x: %s, y: %s, w: %s, h: %s",
                            screenDimensions.x, screenDimensions.y, tile.getX(), tile.getY(),
                            tile.getWidth(), tile.getHeight()));

                    // We put the absolute screen coordinates, i.e. the height of the screen,
                    // into the spring, along with the final height of the tile.
                    final int startY = screenDimensions.y;
                    // The slide starts just below the bottom edge and ends with the tile's bottom
                    // on that edge. animate first moves the tile to startY, overriding the Y set
                    // above.
                    final int endY = screenDimensions.y - tile.getHeight();

                    Logging.log(TAG, "Calling animate(" + startY + ", " + endY + ")");

                    animate(startY, endY);
                    return true;
                }
            });
    }

    /**
     * One task is created per ShowPromoTile call; only the first URL is read, and any exception is
     * kept in t instead of being thrown.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private Throwable t;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            isLoadingImage.set(true);
            Logging.log(PromoTile.TAG, "Loading image in background.");
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = (new URL(urldisplay)).openStream();
                // decodeStream returns null for data it cannot decode, which onPostExecute treats
                // like a failure.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                Logging.log(TAG, "PromoTile.DownloadImageTask.doInBackground. Bitmap decoded.");
            } catch (Exception e) {
                t = e;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {

            // A HidePromoTile call during the download means the image is discarded without
            // touching the tile.
            if (!isShowingTile.get()) {
                isShowingTile.set(false);
                isLoadingImage.set(false);
                return;
            }
            isLoadingImage.set(false);

            // On failure, or data that decodes to no image, the tile keeps its previous image and
            // is not remeasured.
            if (t != null || result == null) {
                Logging.logErrorWithException(TAG, "Exception while loading bitmap.", t);
            }
            else {
                imageView.setImageBitmap(result);

                Logging.log(TAG, String.format("PromoTile.DownloadImageTask.onPostExecute(): Height: %s, Width: %s, ByteCount: %s, Density: %s",
                    result.getHeight(), result.getWidth(), result.getByteCount(), result.getDensity()));
                remeasure(result.getWidth(), result.getHeight());
            }
        }
    }
}
