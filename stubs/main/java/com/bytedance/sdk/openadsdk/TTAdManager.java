/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad service that cannot be had here.
 * Only the members that AdManager calls; placeholder ads, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
