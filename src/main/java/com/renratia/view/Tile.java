/*
 * Base for an on-screen tile that wraps an ImageView and tracks whether its hosting activity is
 * still alive. The constructor registers lifecycle callbacks on the current Unity activity when it
 * is a RenraTiaNativeActivity. Pause and resume flip activityIsAlive, and destroy also clears tile
 * and activity. The activity field must be set before getRootContainer runs. tileIsVisible and
 * logState reach getRootContainer only when tile is non-null and visible. The spring fields are
 * only declared here.
 */
package com.renratia.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.renratia.Logging;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.utils.ViewUtil;
import com.unity3d.player.UnityPlayer;

public class Tile {

    public ImageView tile;
    public Activity activity;
    // States
    protected SpringSystem springSystem;
    protected Spring spring;
    /**
     * Boxed flag that starts true and is written only by the lifecycle listener below.
     */
    protected Boolean activityIsAlive = true;

    public Tile() {
        // The lifecycle listener is attached only for RenraTiaNativeActivity. Under any other
        // activity, activityIsAlive stays true and tile and activity are never cleared.
        if (UnityPlayer.currentActivity instanceof RenraTiaNativeActivity) {
            ((RenraTiaNativeActivity)UnityPlayer.currentActivity).addLifecycleEventListener(
                    new RenraTiaNativeActivity.LifecycleEventListener() {
                        @Override
                        public void onActivityResume() {
                            activityIsAlive = true;
                        }

                        @Override
                        public void onActivityPause() {
                            activityIsAlive = false;
                        }

                        @Override
                        public void onActivityDestroy() {
                            activityIsAlive = false;
                            // With tile nulled, tileIsVisible short-circuits to false and logState
                            // reports "null" instead of reading a destroyed view.
                            tile = null;
                            activity = null;
                        }
                    });
        } else {
            Logging.log(getClass().getSimpleName(), "Failed to set LifeCycleEventListener for Activity. Class name: " + UnityPlayer.currentActivity.getClass().getSimpleName());
        }
    }

    public ViewGroup getRootContainer() {
        // Throws NullPointerException if activity was never set or was cleared on destroy.
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Get the view at the top level of the activity.
        View topMostView = ViewUtil.getLeafView(root);
        // Returns the parent of whatever view ViewUtil.getLeafView finds under the content root.
        return (ViewGroup) topMostView.getParent();
    }

    /**
     * Compares the tile's top edge with the root container's height, so with a root height of 1920
     * a tile at y 2000 counts as hidden.
     */
    protected Boolean tileIsVisible() {
        // Visible if: tile exists && tile visibility is .Visible && within bounds of canvas view layout

        return tile != null && tile.getVisibility() == View.VISIBLE && tile.getY() < ViewUtil.getViewDimension(getRootContainer()).y;
    }

    protected void logState(String msg) {
        StringBuilder buffer = new StringBuilder(String.format("Activity is alive: %s, tile: %s, isVisible: %s",
                activityIsAlive ? "true" : "false",
                (tile == null) ? "null" : "exists",
                tileIsVisible() ? "true" : "false"
        ));
        // Screen size comes from UnityPlayer.currentActivity, not the activity field, and each
        // segment is appended with no separator.
        buffer.append(String.format("Screen h: %s, w: %s", ViewUtil.getScreenDimension(UnityPlayer.currentActivity).y, ViewUtil.getScreenDimension(UnityPlayer.currentActivity).x));
        if (tile != null) {
            buffer.append(String.format("Tile x: %s, y: %s, h: %s, w: %s, visible: %s, alpha: %s",
                    tile.getX(),
                    tile.getY(),
                    tile.getHeight(),
                    tile.getWidth(),
                    (tile.getVisibility() == View.VISIBLE),
                    tile.getAlpha()
            ));
        } else {
            buffer.append("Tile is null.");
        }
        // msg goes in the first argument of Logging.log, the slot the constructor fills with the
        // class name.
        Logging.log(msg, buffer.toString());
    }

}
