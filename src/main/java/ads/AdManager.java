/*
 * Registers one forwarding listener per ad format (rewarded video, interstitial, banner) with the
 * AppsFlyerLib singleton during init, and lets callers plug in their own AdEventListener for each
 * format through setters. Each forwarder reads the matching field when a callback arrives, so a
 * target set before or after init receives later events, and a null field simply drops them. Show
 * and click events on every format are also reported as an analytics event through reportAdEvent
 * before being forwarded. The has, show and hide methods pass straight through to AppsFlyerLib
 * with their arguments unchanged.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.cyderix.chipfeels.App;
import com.umeng.analytics.MobclickAgent;

import codec.StringDecoder;

public class AdManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance, so
     * the three listener fields are shared by every caller of getInstance.
     */
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Caller-supplied targets, null until the matching setter runs; the forwarders read these
     * fields at callback time rather than capturing them, which is why the setters work in either
     * order relative to init.
     */
    private AdEventListener bannerAdListener = null;
    private AdEventListener interstitialAdListener = null;
    private AdEventListener videoAdListener = null;


    private AdManager() {

    }

    public static AdManager getInstance() {
        return INSTANCE;
    }


    /**
     * Initialises the SDK with the activity and banner container, then registers the three
     * forwarders; targets set through the set*Listener methods receive events only once this has
     * run.
     */
    public void init(Activity activity, ViewGroup bannerContainer) {
        AppsFlyerLib.getInstance().init(activity, bannerContainer);
        setupVideoListener(activity);
        setupInterstitialListener(activity);
        setupBannerListener(activity, bannerContainer);
    }

    /**
     * The type string is passed through unchanged, so any rules about valid types belong to the
     * SDK.
     */
    public boolean hasRewardedVideo(String type) {
        return AppsFlyerLib.getInstance().hasRewardedVideo(type);
    }

    public void showRewardedVideo(String type) {
        AppsFlyerLib.getInstance().showRewardedVideo(type);
    }

    public boolean hasInterstitialAd(String type) {
        return AppsFlyerLib.getInstance().hasInterstitialAd(type);
    }

    public void showInterstitialAd(String type) {
        AppsFlyerLib.getInstance().showInterstitialAd(type);
    }


    /**
     * The gravity value reaches the SDK as given; UnityAdBridge.showBanner calls this with 1.
     */
    public void showBannerAd(int gravity) {
        AppsFlyerLib.getInstance().showBannerAd(gravity);
    }

    public void hideBannerAd() {
        AppsFlyerLib.getInstance().hideBannerAd();
    }


    /**
     * Replaces any earlier banner target; passing null stops forwarding while the SDK-side
     * forwarder stays registered.
     */
    public void setBannerListener(AdEventListener adListener) {
        bannerAdListener = adListener;
    }

    public void setInterstitialListener(AdEventListener adListener) {
        interstitialAdListener = adListener;
    }

    public void setVideoListener(AdEventListener adListener) {
        videoAdListener = adListener;
    }


    /**
     * Every forwarder method null-checks videoAdListener on each call, so events that arrive while
     * no target is set are dropped rather than queued.
     */
    private void setupVideoListener(Activity activity) {
        AppsFlyerLib.getInstance().setVideoAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adId) {
                if (videoAdListener != null) {
                    videoAdListener.onAdLoaded(adId);
                }
            }

            @Override
            public void onAdLoadFailed(String adId) {
                if (videoAdListener != null) {
                    videoAdListener.onAdLoadFailed(adId);
                }
            }

            @Override
            public void onAdShow(String adId) {
                // Shows and clicks are reported to analytics before the caller's listener runs, so
                // they are counted even when no target is set.
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (videoAdListener != null) {
                    videoAdListener.onAdShow(adId);
                }
            }

            @Override
            public void onAdClicked(String adId) {
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (videoAdListener != null) {
                    videoAdListener.onAdClicked(adId);
                }
            }

            // Reward, load, load-failure and close events are only forwarded, with no analytics
            // report.
            @Override
            public void onAdRewarded(String adId) {
                if (videoAdListener != null) {
                    videoAdListener.onAdRewarded(adId);
                }
            }

            @Override
            public void onAdClosed(String adId) {
                if (videoAdListener != null) {
                    videoAdListener.onAdClosed(adId);
                }
            }
        });
    }

    /**
     * Same pattern as setupVideoListener, routed to interstitialAdListener and registered through
     * setInterstitialAdListener.
     */
    private void setupInterstitialListener(Activity activity) {
        AppsFlyerLib.getInstance().setInterstitialAdListener(new AdEventListener() {

            @Override
            public void onAdLoaded(String adId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdLoaded(adId);
                }
            }

            @Override
            public void onAdLoadFailed(String adId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdLoadFailed(adId);
                }
            }

            @Override
            public void onAdShow(String adId) {
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdShow(adId);
                }
            }

            @Override
            public void onAdClicked(String adId) {
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdClicked(adId);
                }
            }

            @Override
            public void onAdRewarded(String adId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdRewarded(adId);
                }
            }

            @Override
            public void onAdClosed(String adId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdClosed(adId);
                }
            }
        });
    }

    /**
     * Same pattern for banners, relaying every event to bannerAdListener.
     */
    private void setupBannerListener(Activity activity, ViewGroup bannerContainer) {
        AppsFlyerLib.getInstance().setBannerAdListener(new AdEventListener() {

            @Override
            public void onAdLoaded(String adId) {
                if (bannerAdListener != null) {
                    bannerAdListener.onAdLoaded(adId);
                }
            }

            @Override
            public void onAdLoadFailed(String adId) {
                if (bannerAdListener != null) {
                    bannerAdListener.onAdLoadFailed(adId);
                }
            }

            @Override
            public void onAdShow(String adId) {
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (bannerAdListener != null) {
                    bannerAdListener.onAdShow(adId);
                }
            }

            @Override
            public void onAdClicked(String adId) {
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClicked(adId);
                }
            }

            @Override
            public void onAdRewarded(String adId) {
                if (bannerAdListener != null) {
                    bannerAdListener.onAdRewarded(adId);
                }
            }

            @Override
            public void onAdClosed(String adId) {
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClosed(adId);
                }
            }
        });
    }

    /**
     * Builds the event name as from, then a decoded separator, then network, and sends it to
     * MobclickAgent with id as the event label, using the application-wide App.instance context
     * rather than an activity.
     */
    private void reportAdEvent(String from, String network, String id) {
        String event = from + StringDecoder.decode(new byte[]{}, "") + network;
        MobclickAgent.onEvent(App.instance, event, id);
    }
}
