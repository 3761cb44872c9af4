/*
 * Robolectric tests for PromoTile. It downloads an image from a URL in the background and shows it
 * as a tile in the Unity player's bottom-right corner with a spring slide. It forwards taps to
 * Unity, throttled, and slides the tile away on hide. Each test loads a test resource, then waits
 * on AsyncTask's serial executor and on the main looper before checking the tile's place, size and
 * state.
 */
package com.renratia.crosspromo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.renratia.activity.RenraTiaNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PromoTileTest {
    /**
     * A URL to a test resource, so the download reads a local file.
     */
    private final String url = getClass().getResource("/tile.png").toString();
    private final ActivityController<RenraTiaNativeActivity> controller =
        Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
    private final UnityPlayer player = controller.get().getUnityPlayer();
    private final PromoTile promoTile = new PromoTile(controller.get());

    private static void awaitDownloads() throws Exception {
        // A no-op task queued behind the downloads finishes only after them, because the serial
        // executor runs its tasks one at a time and in order.
        FutureTask<Void> downloadsDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(downloadsDone);
        // Fails the test if the downloads take more than ten seconds.
        downloadsDone.get(10, TimeUnit.SECONDS);
    }

    /** Waits for the downloads started so far, then lets the main thread and the spring run. */
    private static void settle() throws Exception {
        awaitDownloads();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static long promoTaps() {
        // Counts the tap messages sent to Unity, since the UnityPlayer logs each UnitySendMessage
        // call.
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
            .filter(item -> item.msg.equals("UnitySendMessage TocaGrowTool.OnPromoTap(OK)")).count();
    }

    @Test
    public void showPinsTileBottomRightAndSlidesItUp() throws Exception {
        promoTile.ShowPromoTile(url);
        settle();
        ImageView tile = promoTile.tile;
        assertSame(player, tile.getParent());
        // A 60 by 40 tile at the right and bottom edges shows it is pinned bottom right; Y allows
        // half a pixel because the spring settles near its end rather than exactly on it.
        assertEquals(60, tile.getWidth());
        assertEquals(40, tile.getHeight());
        assertEquals(1f, tile.getAlpha(), 0);
        assertEquals(255, tile.getImageAlpha());
        assertEquals(player.getWidth() - 60, tile.getX(), 0);
        assertEquals(player.getHeight() - 40, tile.getY(), 0.5);
    }

    @Test
    public void preDrawBeforeLayoutWaitsForTheTileSize() throws Exception {
        promoTile.ShowPromoTile(url);
        awaitDownloads();
        // Runs main tasks one at a time until the image is set, which stops before layout has
        // given the tile its size.
        while (promoTile.tile.getDrawable() == null) {
            shadowOf(getMainLooper()).runOneTask();
        }
        // A pre-draw before the tile has its size must not spoil the end position, so the final Y
        // is still at the bottom edge.
        promoTile.tile.getViewTreeObserver().dispatchOnPreDraw();
        settle();
        assertEquals(player.getHeight() - 40, promoTile.tile.getY(), 0.5);
    }

    @Test
    public void failedDownloadLeavesTileHidden() throws Exception {
        // A missing file makes the download fail.
        promoTile.ShowPromoTile(url.replace("tile.png", "missing.png"));
        settle();
        // Makes BitmapFactory return null for data that is not an image, so the properties file
        // fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        promoTile.ShowPromoTile(url.replace("tile.png", "robolectric.properties"));
        settle();
        assertNull(promoTile.tile.getDrawable());
        // Neither failure shows anything: there is no drawable and the alpha is 0.
        assertEquals(0f, promoTile.tile.getAlpha(), 0);
    }

    @Test
    public void tapSendsOnPromoTapAtMostOnceASecond() throws Exception {
        promoTile.ShowPromoTile(url);
        settle();
        // Backdates the last tap by two seconds so the first click counts; the second click,
        // straight after, falls inside the one-second window.
        promoTile.lastClick = System.currentTimeMillis() - 2000;
        promoTile.tile.performClick();
        promoTile.tile.performClick();
        assertEquals(1, promoTaps());
        // Moving lastClick back another second puts the third click outside the window.
        promoTile.lastClick -= 1000;
        promoTile.tile.performClick();
        assertEquals(2, promoTaps());
    }

    @Test
    public void hideSlidesTileDownAndDestroyClearsIt() throws Exception {
        promoTile.ShowPromoTile(url);
        settle();
        promoTile.HidePromoTile();
        settle();
        // Hidden means slid down to the player's bottom edge, out of view.
        assertEquals(player.getHeight(), promoTile.tile.getY(), 0.5);
        // Destroying the activity makes PromoTile drop its tile and activity references.
        controller.pause().stop().destroy();
        assertNull(promoTile.tile);
        assertNull(promoTile.activity);
    }

    @Test
    public void hideBeforeDownloadEndsShowsNothing() throws Exception {
        promoTile.ShowPromoTile(url);
        // A hide before the download ends wins, and the later result is not shown.
        promoTile.HidePromoTile();
        settle();
        assertNull(promoTile.tile.getDrawable());
        assertEquals(0f, promoTile.tile.getAlpha(), 0);
    }
}
