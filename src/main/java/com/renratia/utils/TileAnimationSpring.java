/*
 * Rebound spring listener that slides a view vertically. setStartAndEndY may change the two Y
 * positions between runs. Each update places the view and, when legacyFrameLayout is set, asks its
 * parent to lay out again.
 */
package com.renratia.utils;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Moves the tile between two Y positions as the spring runs: value 0 is the smaller Y and 1 the
 * larger, whichever of the two is the start.
 */
public class TileAnimationSpring extends SimpleSpringListener {
    private final View tile;
    private final boolean legacyFrameLayout;
    private int startY;
    private int endY;

    public TileAnimationSpring(View tile, int startY, int endY, boolean legacyFrameLayout) {
        this.tile = tile;
        this.legacyFrameLayout = legacyFrameLayout;
        setStartAndEndY(startY, endY);
    }

    public void setStartAndEndY(int startY, int endY) {
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // With Y positions 300 and 100, top is 100 and bottom is 300, so a spring value of 0.5
        // gives Y 200; values outside 0 to 1 are not clamped and place the tile beyond that range.
        int top = Math.min(startY, endY);
        int bottom = Math.max(startY, endY);
        tile.setY((float) (top + spring.getCurrentValue() * (bottom - top)));
        // Below API 19 a FrameLayout does not redraw a moved child until it lays out again.
        if (legacyFrameLayout && tile.getParent() != null) {
            tile.getParent().requestLayout();
        }
    }
}
