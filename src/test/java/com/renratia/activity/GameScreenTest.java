/*
 * Robolectric tests for the game screen. Each test gets a RenraTiaNativeActivity already through
 * setup, with Adjust's logger replaced by one that records errors. The tests check what reaches
 * the Unity player, the banner and the registered listeners by reading the log lines the
 * UnityPlayer writes. One test also runs GameActivity to check its banner through AdManager's
 * lifecycle hooks. Another clears the banner slot in AdConfig and restores it afterwards, because
 * that setting is static.
 */
package com.renratia.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.evdedex.hairstyle.R;
import com.unity3d.player.UnityPlayer;
import com.valmetor.princess.cake.GameActivity;
import com.valmetor.princess.cake.ad.provider.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /** What Adjust reports as errors; production mode keeps them out of the log. */
    private final List<String> adjustErrors = new ArrayList<>();
    {
        // Instance initializers and field initializers run in text order, so the logger is
        // installed before the controller field's setup starts the activity and Adjust; the
        // dynamic proxy records only calls to error.
        AdjustFactory.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(),
            new Class<?>[] {ILogger.class}, (proxy, method, args) -> {
                if (method.getName().equals("error")) {
                    // args[0] is the format string and args[1] the varargs array, so the message
                    // is rebuilt the way Adjust formats it.
                    adjustErrors.add(String.format((String) args[0], (Object[]) args[1]));
                }
                return null;
            }));
    }
    /**
     * setup drives create, start, postCreate, resume and visible, so each test begins with a
     * running activity.
     */
    private final ActivityController<RenraTiaNativeActivity> controller =
        Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
    private final RenraTiaNativeActivity activity = controller.get();
    private final List<String> calls = new ArrayList<>();

    private static List<String> log(String tag) {
        // ShadowLog keeps the lines logged during the test; the player's lines come under the tag
        // UnityPlayer.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String lastPlayerLog() {
        List<String> logs = log("UnityPlayer");
        // Throws when the player has logged nothing yet, since the index would be -1.
        return logs.get(logs.size() - 1);
    }

    @Test
    public void startShowsPlayerWithBannerAndStartsTracking() {
        // Runs posted main-thread work, such as the banner's load result, before the checks.
        shadowOf(getMainLooper()).idle();
        UnityPlayer player = activity.getUnityPlayer();
        // The player is the first child of the content view.
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(PixelFormat.RGB_565, activity.getWindow().getAttributes().format);
        // The expected state line shows that the player moved from created to initialised with the
        // activity's GL settings.
        assertTrue(log("UnityPlayer").contains("state created -> initialised (gles_mode 1, 8888 false)"));
        // The banner container is the player's second child and holds the one loaded ad view.
        ViewGroup banner = (ViewGroup) player.getChildAt(1);
        assertEquals(1, banner.getChildCount());
        // The configured token draws these two Adjust errors first and in this order, which shows
        // that init ran with that token.
        assertEquals(List.of("Malformed App Token 'YOUR_ADJUST_APP_TOKEN'", "AdjustConfig not initialized correctly"),
            adjustErrors.subList(0, 2));
    }

    @Test
    public void lifecycleReachesListenersPlayerAndBanner() {
        // Each callback records the player's newest log line, so the list shows whether the
        // listener ran before or after the player changed state.
        activity.addLifecycleEventListener(new RenraTiaNativeActivity.LifecycleEventListener() {
            public void onActivityResume() { calls.add("resume " + lastPlayerLog()); }
            public void onActivityPause() { calls.add("pause " + lastPlayerLog()); }
            public void onActivityDestroy() { calls.add("destroy"); }
        });
        UnityPlayer player = activity.getUnityPlayer();
        View banner = player.getChildAt(1);
        controller.pause();
        // The listener saw the player still running, so listeners are told before the player
        // pauses.
        assertEquals(List.of("pause state initialised (gles_mode 1, 8888 false) -> running"), calls);
        assertEquals("state running -> paused", lastPlayerLog());
        assertEquals(View.GONE, banner.getVisibility());

        // Pausing Unity from script keeps it paused through the next activity resume: the banner
        // comes back, but the player stays paused.
        activity.pauseUnity();
        controller.resume();
        assertEquals("state paused -> paused", lastPlayerLog());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only resumeUnity sets the player running again.
        activity.resumeUnity();
        assertEquals("state paused -> running", lastPlayerLog());

        // Calling finish before pause makes that pause quit the player instead of pausing it.
        activity.finish();
        controller.pause();
        assertEquals("state paused -> quit", lastPlayerLog());
        controller.stop().destroy();
        // Destroy listeners run, and later player events leave the player in quit.
        assertEquals("destroy", calls.get(calls.size() - 1));
        assertEquals("state quit -> quit", lastPlayerLog());
        // Destroy removed the banner container, which leaves the player with one child.
        assertEquals(1, player.getChildCount());
    }

    @Test
    public void pluginListenersGetTheirCalls() {
        activity.addUIChangeListener(new RenraTiaNativeActivity.UIChangeListener() {
            public void uiChanged(int visibility) { calls.add("ui " + visibility); }
            public void configurationChanged(Configuration newConfig) { calls.add("config"); }
        });
        // The observer receives onActivityResult with the request code; the lambda ignores the
        // other arguments.
        activity.setActivityObserver((from, requestCode, resultCode, data) -> calls.add("result " + requestCode));
        boolean[] handled = {true};
        // The listener's answer decides whether the back key goes on to the player; handled is an
        // array so that the lambda sees the change made below.
        activity.setBackButtonListener(() -> {
            calls.add("back");
            return handled[0];
        });
        // Dispatching from the decor view reaches the UI change listener with the same flags.
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // While the listener returns true, the back key-up is consumed, and key code 4,
        // KEYCODE_BACK, never reaches the player.
        assertFalse(log("UnityPlayer").contains("key up 4"));
        handled[0] = false;
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(log("UnityPlayer").contains("key up 4"));
        // onBackPressed also asks the listener and does not finish the activity, even when the
        // listener answers false.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Listener calls follow the order of the events; the three backs come from two key-ups and
        // one back press.
        assertEquals(List.of("ui " + View.SYSTEM_UI_FLAG_FULLSCREEN, "result 7", "back", "back", "back"), calls);
    }

    @Test
    public void keysFocusAndConfigurationReachThePlayer() {
        activity.addUIChangeListener(new RenraTiaNativeActivity.UIChangeListener() {
            public void uiChanged(int visibility) { }
            public void configurationChanged(Configuration newConfig) { calls.add("config " + newConfig.orientation); }
        });
        // Volume keys are passed to the player and logged as key code 24 for both down and up.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Losing focus reaches the player without pausing it, as the logged state shows.
        activity.onWindowFocusChanged(false);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity handles the orientation change itself, so the controller keeps the same
        // instance rather than recreating it.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        // Orientation 2 is ORIENTATION_LANDSCAPE.
        assertEquals(List.of("config 2"), calls);
        List<String> logs = log("UnityPlayer");
        assertTrue(logs.containsAll(List.of("key down 24", "key up 24", "window focus false, state running")));
        assertEquals("configuration changed: orientation 2, state running", lastPlayerLog());
    }

    @Test
    public void gameActivityShowsBannerAndDestroysIt() {
        // GameActivity is a separate screen whose banner is the first child of its R.id.content
        // layout.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = game.get().findViewById(R.id.content);
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        game.pause();
        assertEquals(View.GONE, banner.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The content ends up empty, so AdManager detached the container on destroy.
        game.pause().stop().destroy();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void bannerSlotSetAtRunTimeIsTheOneLoaded() {
        // AdConfig is static and shared by all tests, so the slot is cleared here and put back in
        // finally.
        AdConfig.SetTTBanner("");
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            shadowOf(getMainLooper()).idle();
            ViewGroup banner = (ViewGroup) ((ViewGroup) game.get().findViewById(R.id.content)).getChildAt(0);
            // With an empty slot no ad view arrives, so the container is attached but stays empty.
            assertEquals(0, banner.getChildCount());
        } finally {
            AdConfig.SetTTBanner("YOUR_TT_BANNER_ID");
        }
    }
}
