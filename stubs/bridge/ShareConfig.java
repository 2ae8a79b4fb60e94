// Stand-in for the ad SDK behind ads.core.AdSdk: it keeps the mute flag, makes no requests, and
// answers every load with no fill.
package bridge;

import java.util.Map;

import org.json.JSONObject;

import ads.core.AdError;
import ads.core.AdLogSink;
import ads.core.AdRequestParams;
import ads.core.AdSdk;
import ads.core.BannerLoadListener;
import ads.core.InterstitialLoadListener;
import ads.core.RewardedLoadListener;

public class ShareConfig extends AdSdk {

    private boolean muted;

    @Override
    public AdRequestParams createAdRequest() {
        return null;
    }

    @Override
    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public AdRequestParams createAd(String placementId) {
        return null;
    }

    @Override
    public void loadAd(String type, JSONObject jsonObject, Map<String, String> map, BannerLoadListener listener) {
        listener.onAdFailed(AdError.GENERIC_SHOW_ERROR);
    }

    @Override
    public void loadAd(String type, JSONObject jsonObject, Map<String, String> map, InterstitialLoadListener listener) {
        listener.onAdFailed(AdError.GENERIC_SHOW_ERROR);
    }

    @Override
    public void loadAd(String type, JSONObject jsonObject, Map<String, String> map, RewardedLoadListener listener) {
        listener.onAdFailed(AdError.GENERIC_SHOW_ERROR);
    }

    @Override
    public String buildRequestKey(AdLogSink adLogSink) {
        return null;
    }
}
