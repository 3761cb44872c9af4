/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer): the engine cannot be had here.
 * A FrameLayout whose one solid-colour child stands for the render surface; it keeps and logs the
 * player's state, and logs the messages sent to the game, for there is no game to take them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    public static Activity currentActivity;
    private String state = "created";

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    /** The application's manifest meta-data, or an empty Bundle. */
    public Bundle getSettings() {
        try {
            ApplicationInfo info = getContext().getPackageManager()
                .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info", e);
        }
        return new Bundle();
    }

    /**
     * glesMode and trueColor8888 only go into the log, where the real player uses them to set up
     * rendering.
     */
    public void init(int glesMode, boolean trueColor8888) {
        View surface = new View(getContext());
        surface.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState("initialised (gles_mode " + glesMode + ", 8888 " + trueColor8888 + ")");
    }

    public View getView() {
        return this;
    }

    /**
     * pause, resume and quit here only log and record a state string; the real player pauses,
     * resumes and shuts down the engine.
     */
    public void pause() {
        setState("paused");
    }

    public void resume() {
        setState("running");
    }

    public void quit() {
        setState("quit");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configuration changed: orientation " + newConfig.orientation + ", state " + state);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "window focus " + hasFocus + ", state " + state);
    }

    /**
     * Logs the key and falls back to FrameLayout's own handling; the real player passes key events
     * on to the engine.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "key down " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "key up " + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    private void setState(String newState) {
        Log.i(TAG, "state " + state + " -> " + newState);
        state = newState;
    }
}
