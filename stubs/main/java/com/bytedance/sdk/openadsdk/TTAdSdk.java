/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad service that cannot be had here.
 * Only the members that AdManager calls; placeholder ads, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    /** Succeeds only with an app id; loads made before a successful init report an error. */
    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = TextUtils.isEmpty(adConfig.appId) ? null : adConfig;
        Log.i("TTAdSdk", "init app id " + adConfig.appId + ", app name " + adConfig.appName
            + (config == null ? ": refused" : ": ok"));
        return MANAGER;
    }

    static boolean isInitialised() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
