/*
 * Runs on the UI thread for each ShowPromoTile call: it creates the tile view on first use, then
 * starts a fresh image download into it.
 */
package com.renratia.crosspromo;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renratia.Logging;

class ShowPromoTileRunnable implements Runnable {
    final PromoTile promoTile;
    private final String url;

    ShowPromoTileRunnable(PromoTile promoTile, String url) {
        this.promoTile = promoTile;
        this.url = url;
    }

    @Override
    public void run() {
        // The new ImageView starts fully transparent and wrap-sized; remeasure later sizes it to
        // the bitmap and makes it opaque, so nothing shows until an image loads.
        if (this.promoTile.tile == null) {
            Logging.log(PromoTile.TAG, "PromoTile.ShowPromoTile(): Adding new tile to root view.");
            this.promoTile.tile = new ImageView(this.promoTile.activity);
            this.promoTile.tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.promoTile.tile.setScaleType(ImageView.ScaleType.CENTER);
            this.promoTile.tile.setBackgroundColor(Color.TRANSPARENT);
            this.promoTile.tile.setAlpha(0f);
            // The click listener reaches the PromoTile through this runnable to read and update
            // lastClick.
            this.promoTile.tile.setOnClickListener(new PromoTileClickListener(this));
            this.promoTile.getRootContainer().addView(this.promoTile.tile);
        }
        else {
            Logging.log(PromoTile.TAG, "PromoTile.ShowPromoTile(): Tile already existed. Running with old one.");
        }

        // A new task starts on every call, including for an existing tile, so showing again
        // reloads the image from the given URL.
        this.promoTile.new DownloadImageTask(this.promoTile.tile).execute(this.url);
    }
}
