/*
 * Abstract factory for ad requests and for banner, interstitial and rewarded loads. The static
 * initialize method starts the InneractiveAdManager library, sets its version and log level, and
 * returns one shared ShareConfig instance. The three loadAd overloads take the same arguments and
 * differ only in listener type, which selects the ad format.
 */
package ads.core;

import android.content.Context;

import bridge.ShareConfig;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

/**
 * ======================================================
 * describe:初始化配置,相当于一个工厂
 * ======================================================
 */
public abstract class AdSdk {
    public abstract AdRequestParams createAdRequest();

    public abstract void setMuted(boolean isMuted);

    public abstract boolean isMuted();

    public abstract AdRequestParams createAd(String placementId);

    public abstract void loadAd(String type, JSONObject jsonObject, Map<String, String> map, BannerLoadListener listener);

    public abstract void loadAd(String type, JSONObject jsonObject, Map<String, String> map, InterstitialLoadListener listener);

    public abstract void loadAd(String type, JSONObject jsonObject, Map<String, String> map, RewardedLoadListener listener);

    public abstract String buildRequestKey(AdLogSink adLogSink);


    /**
     * Created when the class loads, so it exists even before initialize runs; initialize returns
     * this same object rather than a new one.
     */
    public static final AdSdk DEFAULT_SDK = new ShareConfig();

    public static AdSdk initialize(Context context, String appId, String version, boolean isTestMode) {
        //初始化渠道sdk
        InneractiveAdManager.initialize(context, appId);
        // Stores the caller's version string in a field of the library's config manager singleton.
        IAConfigManager.K.v = version;
        // Test mode sets the library log level to 2; otherwise it is set to 5.
        IAlog.a = isTestMode ? 2 : 5;
        return DEFAULT_SDK;
    }

    public static String getVersion() {
        return InneractiveAdManager.getVersion();
    }

}
