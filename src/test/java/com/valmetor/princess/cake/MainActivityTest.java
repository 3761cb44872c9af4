/*
 * Robolectric tests for the launch screen. On first launch it shows a prompt with two links. OK
 * stores a flag, so later launches skip the prompt, and asks for storage and camera permissions.
 * It then loads a splash through AdManager and starts RenraTiaNativeActivity once the splash ends,
 * fails or times out. The tests read the flag from the app's SharedPreferences and drive time with
 * the main looper. They also change AdConfig values, which @After restores because they are
 * static.
 */
package com.valmetor.princess.cake;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdedex.hairstyle.R;
import com.renratia.activity.RenraTiaNativeActivity;
import com.valmetor.princess.cake.ad.provider.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package, where the launch screen keeps show_privacy.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    @After
    public void restoreSettings() {
        // Tests change these static values; restoring them keeps later tests on the usual app id
        // and splash slot.
        AdConfig.SetTTKey("YOUR_TT_APP_ID");
        AdConfig.SetTTSplash("YOUR_TT_SPLASH_ID");
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** As after OK on an earlier launch. */
    private void returning() {
        // commit writes at once, so the next launch reads false and skips the prompt.
        prefs.edit().putBoolean("show_privacy", false).commit();
    }

    private static ViewGroup adParent(MainActivity activity) {
        // The ad container is the second child of the layout's root frame.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) frame.getChildAt(1);
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the launch screen started, or null; each start is counted once. */
    private String startedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsPromptWithTitleAndBothLinks() {
        MainActivity activity = launch();
        assertEquals("欢迎您使用小天才理发师", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privancy)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // Links follow the order in the text: the GetPrivancy URL first, then the GetUserLicence
        // URL, each taken from AdConfig.
        assertEquals(AdConfig.GetPrivancy(), links[0].getURL());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(AdConfig.GetUserLicence(), links[1].getURL());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Checks only that the permission text contains a given phrase.
        assertTrue(((TextView) activity.findViewById(R.id.permission_txt)).getText().toString().contains("存储空间"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission).getVisibility());
        // The loading view stays hidden while the prompt is up.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void cancelFinishesAndStoresNothing() {
        MainActivity activity = launch();
        activity.findViewById(R.id.cancel).performClick();
        // Cancel finishes the activity without writing the flag, so the prompt returns on the next
        // launch.
        assertTrue(activity.isFinishing());
        assertFalse(prefs.contains("show_privacy"));
        // Ten seconds of looper time cover every splash and timeout delay, so null here shows that
        // no game start was scheduled.
        idleFor(10000);
        assertNull(startedActivity());
        assertEquals(View.VISIBLE, launch().findViewById(R.id.permission).getVisibility());
    }

    @Test
    public void okStoresFlagAsksMissingPermissionsThenShowsSplash() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ok).performClick();
        assertFalse(prefs.getBoolean("show_privacy", true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the permissions not yet held are requested, in this order.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        idleFor(100);
        // No splash appears until the permission answer arrives.
        assertEquals(0, adParent(activity).getChildCount());

        int denied = PackageManager.PERMISSION_DENIED;
        // Even a denial moves on to the splash; the grant results are not checked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {denied, denied});
        idleFor(100);
        assertEquals(1, adParent(activity).getChildCount());
    }

    @Test
    public void okWithPermissionsGrantedGoesStraightToSplash() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        MainActivity activity = launch();
        activity.findViewById(R.id.ok).performClick();
        // With both permissions held, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        idleFor(100);
        assertEquals(1, adParent(activity).getChildCount());
    }

    @Test
    public void returningLaunchShowsLoadingAndSplashWithoutPrompt() {
        returning();
        MainActivity activity = launch();
        // INVISIBLE keeps the prompt's space while the loading view shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.permission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        idleFor(100);
        assertEquals(1, adParent(activity).getChildCount());
    }

    @Test
    public void dismissedSplashStartsGameOnce() {
        returning();
        MainActivity activity = launch();
        // At two seconds the splash is still up; by four it has been dismissed and the game has
        // started.
        idleFor(2000);
        assertNull(startedActivity());
        idleFor(2000);
        assertEquals(RenraTiaNativeActivity.class.getName(), startedActivity());
        assertTrue(activity.isFinishing());
        // Late failure and dismissal calls after the start must not start the game a second time.
        activity.m_callback.onAdFailed();
        activity.m_callback.onAdDismissed();
        idleFor(1000);
        assertNull(startedActivity());
    }

    @Test
    public void timeoutStartsGameOnlyWhenNoAdShows() {
        returning();
        // Created but never shown: the splash loads but is never attached, so it never reports show.
        Robolectric.buildActivity(MainActivity.class).create();
        // The timeout falls between 6 and 6.6 seconds after create: nothing has started at 6
        // seconds, and the game has started at 6.6.
        idleFor(6000);
        assertNull(startedActivity());
        idleFor(600);
        assertEquals(RenraTiaNativeActivity.class.getName(), startedActivity());

        // Once the ad reports show, the timeout no longer starts the game.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class).create().get();
        shown.m_callback.onAdShow();
        idleFor(10000);
        assertNull(startedActivity());
    }

    @Test
    public void failedSplashAndEmptySlotStartTheGame() {
        returning();
        // An empty app id makes the splash fail, which starts the game within 600 milliseconds.
        AdConfig.SetTTKey("");
        launch();
        idleFor(600);
        assertEquals(RenraTiaNativeActivity.class.getName(), startedActivity());

        AdConfig.SetTTKey("YOUR_TT_APP_ID");
        // An empty splash slot makes ShowSplashAd return false, so nothing is added to the ad
        // container and the game still starts.
        AdConfig.SetTTSplash("");
        MainActivity activity = launch();
        idleFor(600);
        assertEquals(0, adParent(activity).getChildCount());
        assertEquals(RenraTiaNativeActivity.class.getName(), startedActivity());
    }
}
