/*
 * Starts Adjust once an activity exists: init builds a production config from the static token,
 * registers an AdjustHandler for attribution changes, and passes the config to Adjust.
 */
package com.renratia.tracking;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class AnalyticsSessionTracker {
    static String appToken = "YOUR_ADJUST_APP_TOKEN";

    public static void init(Activity activity) {
        AdjustConfig config = new AdjustConfig(activity, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(new AdjustHandler());
        Adjust.onCreate(config);
    }
}
