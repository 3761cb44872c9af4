/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad service that cannot be had here.
 * Only the members that AdManager calls; placeholder ads, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/** Answers each load on the main thread, after the call returns, as the real SDK does. */
public final class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        handler.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(-1, error);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(-1, error);
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
            }
        });
    }

    private static String check(AdSlot slot) {
        if (!TTAdSdk.isInitialised()) {
            return "sdk not initialised";
        }
        return TextUtils.isEmpty(slot.getCodeId()) ? "empty code id" : null;
    }
}
