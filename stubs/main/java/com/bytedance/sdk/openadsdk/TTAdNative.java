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
import java.util.function.BiConsumer;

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

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        load(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener::onError,
            () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context))));
    }

    private void load(AdSlot slot, BiConsumer<Integer, String> onError, Runnable onLoad) {
        handler.post(() -> {
            String error = check(slot);
            if (error != null) {
                onError.accept(-1, error);
            } else {
                onLoad.run();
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
