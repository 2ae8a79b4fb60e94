/*
 * Read-only view of what an ad request carries: app and device identity, consent, connection and
 * locale data, size candidates, keywords and tracking URLs. Two methods also return ad objects of
 * library types for a placement id.
 */
package ads.core;

import java.util.List;

import org.json.JSONObject;

public interface AdRequestParams {
    com.fyber.inneractive.sdk.h.g_2 getBannerAd(String placementId);

    com.fyber.inneractive.sdk.f.b0.r_2 getVideoAd(String placementId);

    List<Integer> getWidthCandidates();

    List<String> getKeywords();

    List<Integer> getHeightCandidates();

    boolean isTestMode();

    String getAppId();

    /**
     * Boxed Boolean, so unlike the primitive getters it can also return null besides true and
     * false.
     */
    Boolean getGdprConsent();

    List<String> getTrackingUrls();

    String getBundleId();

    String getCarrier();

    String getSessionId();

    String getCountryCode();

    int getConnectionType();

    String getOsVersion();

    JSONObject getDeviceJson();

    String getPlatform();

    String getSdkVersion();

    String getUserAgent();

    String getPublisherId();

    String getAdvertisingId();

    String getAppVersion();

    String getDeviceModel();

    int getHeight();

    String getLanguage();

    int getWidth();
}
