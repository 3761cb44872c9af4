/*
 * Shows the game screen from the activity_game layout, hands its content frame to AdManager for a
 * banner, starts the TT SDK, and passes each resume, pause and destroy of this activity on to
 * AdManager.
 */
package com.valmetor.princess.cake;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valmetor.princess.cake.ad.AdManager;
import com.evdedex.hairstyle.R;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // findViewById only finds views after setContentView, so this lookup must stay below it.
        FrameLayout parent = findViewById(R.id.content);
        AdManager.addBannerAndAdView(this, parent);
        AdManager.InitTTSdk(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.OnActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.OnActivityPause(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AdManager.OnActivityDestory(this);
    }
}
