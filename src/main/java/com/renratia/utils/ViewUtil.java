/*
 * Static helpers for view and screen sizes, for finding the first leaf of a view tree and for
 * describing screen orientation in logs; each reads current state and keeps none.
 */
package com.renratia.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * Covers the deprecated Display calls, getDefaultDisplay and getSize, for the whole class.
 */
@SuppressWarnings("deprecation")
public class ViewUtil {
    public static Point getViewDimension(View view) {
        return new Point(view.getWidth(), view.getHeight());
    }

    public static Point getScreenDimension(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Follows the first child down until it reaches a view with no children.
     */
    public static View getLeafView(ViewGroup root) {
        View view = root;
        // An empty root ends the loop at once; only the first child at each level is visited, so
        // siblings and their subtrees are never searched.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    public static String getScreenOrientationLog(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only landscape is tested, so any other orientation value, including undefined, reads as
        // portrait; rotation is the display's Surface rotation constant, for example 1 for 90
        // degrees.
        return (orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait")
            + ", rotation " + activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
