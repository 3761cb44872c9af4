/*
 * Handles taps on the promo tile by sending a message to Unity, after dropping any tap that comes
 * less than CLICK_THRESHOLD ms after the last accepted one.
 */
package com.renratia.crosspromo;

import android.view.View;

import com.renratia.Logging;
import com.renratia.utils.UnityMessenger;

class PromoTileClickListener implements View.OnClickListener {
    final ShowPromoTileRunnable runnable;

    PromoTileClickListener(ShowPromoTileRunnable r) {
        this.runnable = r;
    }

    @Override
    public void onClick(View v) {
        // With lastClick at 10000, a tap at 10500 is ignored and leaves lastClick unchanged, while
        // a tap at 11200 is accepted and becomes the new lastClick.
        final long clickTime = System.currentTimeMillis();

        // Ignore clicks closer than 1000 ms to the previous one
        if ((clickTime - runnable.promoTile.lastClick) < PromoTile.CLICK_THRESHOLD) {
            Logging.log(PromoTile.TAG, "Click on promo icon to close to previous one. Ignoring this...");
        }
        else {
            Logging.log(PromoTile.TAG, String.format("Promo icon clicked. clickTime: %s, threshold: %s, lastClick: %s",
                clickTime, PromoTile.CLICK_THRESHOLD, runnable.promoTile.lastClick));
            runnable.promoTile.lastClick = clickTime;
            UnityMessenger.sendMessage("TocaGrowTool", "OnPromoTap", "OK");
        }
    }
}
