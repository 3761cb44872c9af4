/*
 * Wraps the TT ad SDK for one app. InitTTSdk sets up the SDK with the app id and name from
 * AdConfig. ShowSplashAd fills a given container with a splash ad and relays its events to an
 * AdCallback, and addBannerAndAdView attaches a bottom banner for an activity. The banners map
 * ties each activity to its container, so the lifecycle hooks can hide the banner on pause, show
 * it on resume and, on destroy, release the ad and detach the container. Hooks for an activity
 * with no banner do nothing. Loads are asynchronous: SDK listeners fire later and change the views
 * then.
 */
package com.valmetor.princess.cake.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valmetor.princess.cake.ad.provider.AdConfig;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's ad code on the TT ad SDK. AdConfig is read at each call, so values set at run time are
 * the ones used.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    public static boolean debug = false;
    /**
     * The banner container of each activity; its tag holds the loaded banner ad.
     */
    private static final Map<Activity, FrameLayout> banners = new WeakHashMap<Activity, FrameLayout>();

    /**
     * Splash events as ShowSplashAd relays them: onAdDismissed stands for both a skip and the
     * display time ending, and onAdFailed stands for a load error.
     */
    public interface AdCallback {
        void onAdShow();
        void onAdFailed();
        void onAdClicked();
        void onAdDismissed();
    }

    /**
     * Hands the SDK the application context rather than the activity; the app id and name are read
     * from AdConfig at the moment of this call.
     */
    public static void InitTTSdk(Activity activity) {
        TTAdSdk.init(activity.getApplicationContext(), new TTAdConfig.Builder()
            .appId(AdConfig.GetTTKey())
            .appName(AdConfig.GetAppName())
            .build());
    }

    /**
     * Answers false when no splash slot is set, so no ad will show; else loads the splash into
     * parent and reports to the callback.
     */
    public static boolean ShowSplashAd(Activity activity, final ViewGroup parent, final AdCallback callback) {
        String slot = AdConfig.GetTTSplash();
        // TextUtils.isEmpty treats null and empty alike, so an unset or cleared slot returns false
        // before any load starts, and the callback is never called.
        if (TextUtils.isEmpty(slot)) {
            return false;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slot).build();
        // The outcome arrives later through this listener, so a return of true means only that a
        // load began, not that an ad showed.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "splash error " + code + ": " + message);
                // A load error reaches the caller only as onAdFailed; the code and message go to
                // the debug log.
                callback.onAdFailed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the timer ending both finish the splash, so both report
                        // dismissal and the caller cannot tell them apart.
                        callback.onAdDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        callback.onAdDismissed();
                    }
                });
                // Clearing parent first means a repeated load leaves one splash view, which fills
                // the whole container.
                parent.removeAllViews();
                parent.addView(ad.getSplashView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        return true;
    }

    /**
     * Adds a banner container at the bottom of parent and loads the banner into it.
     */
    public static void addBannerAndAdView(Activity activity, FrameLayout parent) {
        // A fresh container for each call, pinned to the bottom edge with wrap_content height, so
        // it takes no space until an ad view is added.
        final FrameLayout container = new FrameLayout(activity);
        parent.addView(container, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Registered before the ad loads, so pause and resume hide and show the container even
        // while loading or after a failure; a second call for the same activity replaces the
        // entry, and the hooks then reach only the newer container.
        banners.put(activity, container);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.GetTTBanner()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged: the container stays attached, empty and registered, and
                // destroy still detaches it.
                Log.d(TAG, "banner error " + code + ": " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used.
                TTNativeExpressAd ad = ads.get(0);
                // The tag is where OnActivityDestory later finds the ad to destroy.
                container.setTag(ad);
                container.addView(ad.getExpressAdView());
            }
        });
    }

    public static void OnActivityResume(Activity activity) {
        // A lookup in the WeakHashMap by activity; a missing entry means no banner was added or it
        // was already destroyed, and the call then does nothing.
        FrameLayout container = banners.get(activity);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public static void OnActivityPause(Activity activity) {
        FrameLayout container = banners.get(activity);
        if (container != null) {
            // GONE rather than INVISIBLE, so the hidden banner also gives up its layout space.
            container.setVisibility(View.GONE);
        }
    }

    public static void OnActivityDestory(Activity activity) {
        // remove both looks up and unregisters the container, so a second destroy for the same
        // activity returns early.
        FrameLayout container = banners.remove(activity);
        if (container == null) {
            return;
        }
        // The tag is null while the load has not finished or after it failed; the instanceof check
        // handles that case.
        if (container.getTag() instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) container.getTag()).destroy();
        }
        ((ViewGroup) container.getParent()).removeView(container);
    }
}
