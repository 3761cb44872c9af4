/*
 * A single Robolectric test that walks through the app as a user would and prints each step. It
 * covers a first launch with the prompt and cancel, and a second launch with OK and granted
 * permissions. It then covers the splash, and the game screen with a promo tile shown, tapped and
 * hidden. It ends with GameActivity's banner and a returning launch. Player and SDK log lines go
 * to standard output as well, so the printout shows what each step caused.
 */
package com.valmetor.princess.cake;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedex.hairstyle.R;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.crosspromo.PromoTile;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: carries a user through the app on Robolectric and prints each step.
 * The tile's image is the url given as -Durl=..., or a small PNG of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void step(String text) {
        // The arrow prefix sets the steps apart from the log lines in the same output.
        System.out.println("==> " + text);
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String visible(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private MainActivity launch() {
        // Uses the manifest's launcher intent, so the run shows which activity the launcher
        // starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launcher starts " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A no-op on the serial executor completes after every earlier download; thirty seconds allows
     * for a remote URL given with -Durl.
     */
    private static void waitForDownload() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(30, TimeUnit.SECONDS);
        // Then five seconds of looper time for the result and the tile's slide.
        idleFor(5000);
    }

    @Test
    public void run() throws Exception {
        // Set first, so log lines from the first launch are printed too.
        ShadowLog.stream = System.out;
        MainActivity main = launch();
        step("title: " + text(main, R.id.title));
        Spanned privacy = (Spanned) ((TextView) main.findViewById(R.id.privancy)).getText();
        step("prompt: " + privacy);
        // Prints each link's text span with its target URL.
        for (URLSpan link : privacy.getSpans(0, privacy.length(), URLSpan.class)) {
            step("link " + privacy.subSequence(privacy.getSpanStart(link), privacy.getSpanEnd(link)) + " -> " + link.getURL());
        }
        step("permissions: " + text(main, R.id.permission_txt));
        step("buttons: " + text(main, R.id.ok) + " / " + text(main, R.id.cancel));
        main.findViewById(R.id.cancel).performClick();
        step("cancel pressed; launch screen finished: " + main.isFinishing());

        // Cancel stored no flag, so the prompt shows again.
        main = launch();
        step("prompt again: " + visible(main.findViewById(R.id.permission)));
        main.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        step("OK pressed; permissions asked: " + Arrays.toString(request.requestedPermissions));
        // Grants the permissions in the shadow app as well as reporting them granted, so later
        // permission checks agree with the result.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        step("permissions granted");
        idleFor(100);
        // The root frame's second child, the same ad container that MainActivityTest reads.
        ViewGroup adLayer = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        step("splash ad shown: " + adLayer.getChildAt(0));
        // Four seconds are enough for the splash to end and the game to start, as in
        // dismissedSplashStartsGameOnce.
        idleFor(4000);
        Intent next = shadowOf(app).getNextStartedActivity();
        step("splash ended; started " + next.getComponent().getClassName() + ", launch screen finished: " + main.isFinishing());

        // Starts the game screen with the very intent the launch screen sent.
        ActivityController<RenraTiaNativeActivity> controller = Robolectric.buildActivity(RenraTiaNativeActivity.class, next).setup();
        RenraTiaNativeActivity game = controller.get();
        idleFor(100);
        UnityPlayer player = game.getUnityPlayer();
        step("game screen: player " + player.getWidth() + "x" + player.getHeight() + ", banner " + ((ViewGroup) player.getChildAt(1)).getChildAt(0));

        String url = System.getProperty("url", getClass().getResource("/tile.png").toString());
        PromoTile promoTile = new PromoTile(game);
        step("Unity: ShowPromoTile(" + url + ")");
        promoTile.ShowPromoTile(url);
        waitForDownload();
        ImageView tile = promoTile.tile;
        step("tile at x " + tile.getX() + ", y " + tile.getY() + ", size " + tile.getWidth() + "x" + tile.getHeight() + ", alpha " + tile.getAlpha());
        // A real sleep, because the tap throttle compares wall-clock times; after a second the tap
        // is counted.
        Thread.sleep(1000);
        step("tile tapped");
        tile.performClick();
        step("Unity: HidePromoTile()");
        promoTile.HidePromoTile();
        idleFor(5000);
        step("tile at y " + tile.getY());

        step("game paused, resumed, finished");
        controller.pause().resume();
        // Calling finish before pause makes the player quit, as GameScreenTest checks.
        game.finish();
        controller.pause().stop().destroy();

        ActivityController<GameActivity> gameActivity = Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)).setup();
        idleFor(100);
        ViewGroup banner = (ViewGroup) ((ViewGroup) gameActivity.get().findViewById(R.id.content)).getChildAt(0);
        step("GameActivity banner: " + banner.getChildAt(0));
        gameActivity.pause().stop().destroy();

        // The flag is now stored, so this launch skips the prompt and shows the loading view.
        main = launch();
        step("returning launch: prompt " + visible(main.findViewById(R.id.permission)) + ", loading " + visible(main.findViewById(R.id.loading)));
        idleFor(4000);
        step("splash ended; started " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
