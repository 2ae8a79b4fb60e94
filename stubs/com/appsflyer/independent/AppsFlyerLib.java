// Stand-in for the ad, billing and tracking mediation SDK. Ads: after init, rewarded and
// interstitial ads are ready and showing one plays it through its listener at once. Billing answers
// unpaid. Tracking calls log what they receive under the tag "AppsFlyerLib".
package com.appsflyer.independent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.independent.billing.BillingListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ads.AdEventListener;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    /** The billing library's response code when billing is unavailable. */
    public static final int BILLING_UNAVAILABLE = 3;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mediation;
    private Map<String, String> eventTokens = new HashMap<>();
    private boolean adsReady;
    private AdEventListener videoAdListener;
    private AdEventListener interstitialAdListener;
    private AdEventListener bannerAdListener;
    private BillingListener billingListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + Arrays.deepToString(args));
    }

    // region tracking

    public String mediationSdk() {
        return mediation;
    }

    public AppsFlyerLib setEvents(Context context) {
        log("setEvents");
        return this;
    }

    public AppsFlyerLib setUM(Context context, String appKey) {
        log("setUM", appKey);
        return this;
    }

    public AppsFlyerLib setAdjust(Context context, String appToken) {
        log("setAdjust", appToken);
        return this;
    }

    public AppsFlyerLib setMediation(Context context, String appId, String enc, String mid, String adj, String mediation) {
        log("setMediation", appId, enc, mid, adj, mediation);
        this.mediation = mediation;
        return this;
    }

    public void onLoginSuccess(String userId) {
        log("onLoginSuccess", userId);
    }

    public void onLoginSuccess(String userId, String source) {
        log("onLoginSuccess", userId, source);
    }

    public void logUserEvent(String eventName, int value) {
        log("logUserEvent", eventName, value);
    }

    public void logUserStatus(String statusName, String statusValue) {
        log("logUserStatus", statusName, statusValue);
    }

    public void logNormal(String event, String content) {
        log("logNormal", event, content);
    }

    public void logNormalForJson(String event, String json) {
        log("logNormalForJson", event, json);
    }

    public void adjustSetTrackEventTokenMap(Map<String, String> map) {
        log("adjustSetTrackEventTokenMap", map);
        eventTokens = new HashMap<>(map);
    }

    /** Tracks the event under the token that the map gives its key. */
    public void adjustTrackEventByEventKey(String eventKey) {
        log("adjustTrackEventByEventKey", eventKey, eventTokens.get(eventKey));
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    // endregion

    // region ads

    public void init(Activity activity, ViewGroup bannerContainer) {
        adsReady = true;
    }

    public void setVideoAdListener(AdEventListener listener) {
        videoAdListener = listener;
    }

    public void setInterstitialAdListener(AdEventListener listener) {
        interstitialAdListener = listener;
    }

    public void setBannerAdListener(AdEventListener listener) {
        bannerAdListener = listener;
    }

    public boolean hasRewardedVideo(String type) {
        return adsReady;
    }

    public void showRewardedVideo(String type) {
        if (adsReady && videoAdListener != null) {
            videoAdListener.onAdShow(type);
            videoAdListener.onAdRewarded(type);
            videoAdListener.onAdClosed(type);
        }
    }

    public boolean hasInterstitialAd(String type) {
        return adsReady;
    }

    public void showInterstitialAd(String type) {
        if (adsReady && interstitialAdListener != null) {
            interstitialAdListener.onAdShow(type);
            interstitialAdListener.onAdClosed(type);
        }
    }

    public void showBannerAd(int gravity) {
        log("showBannerAd", gravity);
        if (bannerAdListener != null) {
            bannerAdListener.onAdShow("banner");
        }
    }

    public void hideBannerAd() {
        log("hideBannerAd");
        if (bannerAdListener != null) {
            bannerAdListener.onAdClosed("banner");
        }
    }

    // endregion

    // region billing: nobody can pay here

    public void setBillingListener(BillingListener listener) {
        billingListener = listener;
    }

    public boolean isBillingInitSuccess() {
        return false;
    }

    public boolean isBillingTestPackName(Context context) {
        return false;
    }

    public void launchBillingFlow(String productId) {
        log("launchBillingFlow", productId);
        if (billingListener != null) {
            billingListener.onBillingPurchasesResult(BILLING_UNAVAILABLE);
        }
    }

    public void queryProductDetails(String[] subscribes, String[] products) {
        log("queryProductDetails", subscribes, products);
        if (billingListener != null) {
            billingListener.onBillingQueryItemDetailsFinished();
        }
    }

    public void queryPurchaseHistory() {
        log("queryPurchaseHistory");
        if (billingListener != null) {
            billingListener.onBillingQueryItemDetailsFinished();
        }
    }

    public String getProductPrice(String productId) {
        return "";
    }

    public String getProductOriginalPrice(String productId) {
        return "";
    }

    // endregion
}
