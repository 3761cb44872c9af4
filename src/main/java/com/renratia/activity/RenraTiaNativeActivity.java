/*
 * Hosts a Unity player inside a NativeActivity and passes the activity's lifecycle, configuration,
 * system UI, key and result events on to registered listeners, the Unity player and the ad and
 * tracking code. onCreate builds the player, makes its view the content view and creates both
 * listener sets, so listener registration works only after it has run. In pause, resume and
 * destroy, lifecycle listeners are notified before Unity, and AdManager is notified last. The
 * shouldResumeUnity flag lets callers keep Unity paused across activity resumes. Back presses go
 * to an optional BackButtonListener before Unity or the platform sees them.
 */
package com.renratia.activity;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.valmetor.princess.cake.ad.AdManager;
import com.renratia.Logging;
import com.renratia.plugin.Tracker;
import com.renratia.tracking.AnalyticsSessionTracker;
import com.renratia.tracking.SessionTrackedActivity;
import com.renratia.utils.ViewUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
public class RenraTiaNativeActivity extends NativeActivity
    implements ObservableActivity, SessionTrackedActivity {
    private final static String TAG = RenraTiaNativeActivity.class.getSimpleName();
    protected UnityPlayer mUnityPlayer;
    protected ActivityObserver mObserver;
    /**
     * Created in SetupUiChangeListener during onCreate, so addUIChangeListener and
     * removeUIChangeListener throw NullPointerException if called earlier. As a HashSet it keeps
     * one entry when the same listener is added twice, and its notification order is unspecified.
     */
    private Set<UIChangeListener> uiChangeListeners;
    /**
     * Created in onCreate; callLifeCycleListeners notifies no one while this is still null or
     * empty.
     */
    private Set<LifecycleEventListener> lifeCycleEventListeners;
    private RenraTiaNativeActivity.BackButtonListener backButtonListener;

    /**
     * Cleared by pauseUnity and set by resumeUnity. onResume resumes the player only while it is
     * true, so a pause the caller asked for survives the activity going to the background and
     * back.
     */
    private boolean shouldResumeUnity = true;

    public static interface BackButtonListener {
        /** Called when the back button is pressed.
         * @return True if the press was handled by the listener.
         */
        boolean onBackButtonPressed();
    }

    /**
     * Receives each system UI visibility change from the decor view, and each configuration change
     * before the activity and Unity handle it.
     */
    public static interface UIChangeListener {
        void uiChanged(int visibility);
        void configurationChanged(Configuration newConfig);
    }

    /**
     * Convenience interface for Activity lifecycle events
     */
    public static interface LifecycleEventListener {
        /**
         * Event codes that callLifeCycleListeners uses to pick which callback runs.
         */
        final int RESUME = 1;
        final int PAUSE = 2;
        final int DESTROY = 3;
        void onActivityResume();
        void onActivityPause();
        void onActivityDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        mUnityPlayer = new UnityPlayer(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Logging.log(TAG, "Setting up Android Window.");
        // NativeActivity's super.onCreate takes the window surface for its native code. Passing
        // null releases it so the Unity view set below can draw to the window, which is why this
        // must come after super.onCreate.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        Logging.log(TAG, "Done setting up Android Window.");

        // The legacy fullscreen flag is set only below API 16, and only when hide_status_bar is
        // true or absent, because the setting defaults to true.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true)
            && Build.VERSION.SDK_INT < 16)
        {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Logging.log(TAG, "Fullscreen is on....");
        }

        // gles_mode falls back to 1 when the player settings do not hold it.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);

        View playerView = mUnityPlayer.getView();

        playerView.setBackgroundColor(getResources().getColor(android.R.color.white));
        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(playerView);
        playerView.requestFocus();

        // Listener sets are created only here, after the content view, so registration calls must
        // come after onCreate.
        lifeCycleEventListeners = new HashSet<LifecycleEventListener>();
        SetupUiChangeListener();

        AnalyticsSessionTracker.init(this);
        AdManager.addBannerAndAdView(this, mUnityPlayer);
        AdManager.InitTTSdk(this);
    }

    public UnityPlayer getUnityPlayer() {
        return this.mUnityPlayer;
    }

    public void addUIChangeListener(UIChangeListener l) {
        this.uiChangeListeners.add(l);
    }

    public void removeUIChangeListener(UIChangeListener l) {
        this.uiChangeListeners.remove(l);
    }

    public void addLifecycleEventListener(LifecycleEventListener l) {
        this.lifeCycleEventListeners.add(l);
    }

    public void removeLifecycleEventListener(LifecycleEventListener l) {
        this.lifeCycleEventListeners.remove(l);
    }

    public void setBackButtonListener(BackButtonListener l) {
        this.backButtonListener = l;
    }

    protected void onDestroy ()
    {
        // Listeners hear of destruction before super.onDestroy and before the Unity player quits.
        callLifeCycleListeners(LifecycleEventListener.DESTROY);
        super.onDestroy();
        mUnityPlayer.quit();
        AdManager.OnActivityDestory(this);
    }

    protected void onPause()
    {
        Logging.log(TAG, "onPause -> Current rotation: " + ViewUtil.getScreenOrientationLog(this));
        callLifeCycleListeners(LifecycleEventListener.PAUSE);
        // Adjust is paused only when the SDK reports itself enabled.
        if (Adjust.isEnabled()) {
            Adjust.onPause();
        }
        // Try to send persisted events + config again
        try {
            // Any exception from resending cached tracking data is logged and swallowed, so the
            // Unity pause below still happens.
            Tracker.sendCachedData();
        } catch (Exception e) {
            Log.i("spx", " spxed " + e.getMessage() + " \n ");
        }
        mUnityPlayer.pause();
        // When the activity is finishing, the player is quit here instead of waiting for
        // onDestroy.
        if(isFinishing ())
        {
            mUnityPlayer.quit ();
        }
        super.onPause();
        AdManager.OnActivityPause(this);
    }

    @SuppressLint("InlinedApi")
    protected void onResume()
    {
        Logging.log(TAG, "onResume()");
        Adjust.onResume();
        callLifeCycleListeners(LifecycleEventListener.RESUME);
        super.onResume();

        enableImmersive(false);

        if (shouldResumeUnity) {
            mUnityPlayer.resume();
        }

        AdManager.OnActivityResume(this);
    }

    /**
     * Pauses Unity now and keeps it paused through later onResume calls until resumeUnity is
     * called.
     */
    public void pauseUnity() {
        shouldResumeUnity = false;
        mUnityPlayer.pause();
    }

    public void resumeUnity() {
        shouldResumeUnity = true;
        mUnityPlayer.resume();
    }

    public void enableImmersive(boolean maintainLayoutSize) {
    }

    /**
     * Builds system UI visibility flags for the running API level. Below Jelly Bean it only hides
     * the navigation bar, below KitKat it adds the stable, layout and fullscreen flags, and from
     * KitKat on it also adds IMMERSIVE_STICKY.
     */
    @SuppressLint("InlinedApi")
    private int getSystemUIFlags() {
        int systemUiVisibilityFlags = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Logging.log(TAG, "Going immersive below KitKat.");
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        else { // KitKat and above
            Logging.log(TAG, "Going immersive, KitKat and up.");
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        return systemUiVisibilityFlags;
    }

    /**
     * Dispatches one event code to each non-null listener; a code other than RESUME, PAUSE or
     * DESTROY calls nothing.
     */
    private void callLifeCycleListeners(int event) {
        if (this.lifeCycleEventListeners == null || this.lifeCycleEventListeners.size() <= 0) {
            return;
        }
        for (LifecycleEventListener listener : this.lifeCycleEventListeners) {
            if (listener == null) {
                continue;
            }
            switch (event) {
                case LifecycleEventListener.RESUME:
                    listener.onActivityResume();
                    break;
                case LifecycleEventListener.PAUSE:
                    listener.onActivityPause();
                    break;
                case LifecycleEventListener.DESTROY:
                    listener.onActivityDestroy();
                    break;
            }
        }
    }

    /**
     * Creates the UI listener set and registers one decor view callback that forwards each
     * visibility change to every listener in it.
     */
    private void SetupUiChangeListener() {
        this.uiChangeListeners = new HashSet<UIChangeListener>();
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                for (UIChangeListener l : uiChangeListeners) {
                    if (l != null) {
                        l.uiChanged(visibility);
                    }
                }
                // A cleared FULLSCREEN bit means the status bar is showing again; on KitKat and
                // up, enableImmersive(false) is called again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        enableImmersive(false);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Logging.log(TAG, "onConfigurationChanged");

        // Listeners see the new configuration before the activity and Unity do.
        if (uiChangeListeners.size() > 0) {
            for (UIChangeListener l : uiChangeListeners) {
                Logging.log(TAG, "onConfigurationChanged -> Passing on conf change to listener...");
                l.configurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        // On gaining focus, enableImmersive is called before Unity is told of the focus change.
        if (hasFocus) enableImmersive(true);
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyDown (keyCode, event);
    }

    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        // A back key-up that the listener handles (returns true) is not passed to Unity. Any other
        // key, or a back press the listener does not handle, goes to the player.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.backButtonListener != null) {
            if(this.backButtonListener.onBackButtonPressed()) return true;
        }
        return mUnityPlayer.onKeyUp (keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Logging.log(TAG, "onBackPressed()");
        // Here the listener's return value is ignored: having a listener is enough to stop the
        // default back behaviour of finishing the activity.
        if (this.backButtonListener != null) {
            this.backButtonListener.onBackButtonPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when an observer has been set with setActivityObserver.
        if (mObserver != null) {
            mObserver.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void setActivityObserver(ActivityObserver obj) {
        mObserver = obj;
    }
}
