/*
 * Connects Unity to the Java-side ad, billing, login and analytics SDKs: Unity calls the public
 * methods, which delegate to AdManager, the AppsFlyerLib singleton or FacebookLoginManager, and
 * results come back to Unity as messages carrying an ad id, a response code or a JSON string. The
 * expected order is initSdk with the Application, which stores the context and configures the SDK
 * chain, then initAds with the activity, which installs listeners and the default login callback,
 * then setUnityReady once Unity can receive messages. State shared across calls is the stored
 * context, the unityReady gate and the rewarded flag that pairs a reward callback with the close
 * of the same video.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.login.LoginListener;
import app.login.FacebookLoginManager;
import app.util.DebugLog;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.billing.BillingListener;
import com.cyderix.chipfeels.AppConfig;
import com.cyderix.chipfeels.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import codec.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 桥接广告模块和Unity回调
 * Unity->Android->Unity
 */
public class UnityAdBridge {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final UnityAdBridge INSTANCE = new UnityAdBridge();

    /**
     * Gate for UnitySendMessage: false until setUnityReady runs, and messages sent while false are
     * logged in debug builds but otherwise discarded, not buffered.
     */
    private boolean unityReady = false;
    /**
     * Whether the current rewarded video has granted its reward; cleared when a video is requested
     * and when it shows, set by onAdRewarded, and read on close.
     */
    private boolean rewarded = false;

    private UnityAdBridge() {
    }

    public static UnityAdBridge getInstance() {
        return INSTANCE;
    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the app's ApplicationInfo.flags; it turns on
     * message logging and the alternate credentials in initSdk.
     */
    public static boolean isDebug(Context ctx) {
        return 0 != (ctx.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Set only by initSdk; UnitySendMessage dereferences it through isDebug, so initSdk must run
     * before any message is sent.
     */
    private Context context;

    private Context getContext() {
        return context;
    }

    /**
     * Sends to one fixed decoded Unity game object, with obj as the method name and param as the
     * message; exceptions from the Unity call are caught and dropped so a failing send does not
     * propagate into the ad or login callback that triggered it.
     */
    private void UnitySendMessage(String obj, String param) {
        if (isDebug(getContext())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + obj + " " + param);
        }
        if (unityReady) {
            try {
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), obj, param);
            } catch (Exception c) {
            }
        }
    }

    /**
     * Stores the Application as the shared context, then configures the SDK in one chained call:
     * setEvents, setUM with AppConfig.umengAppKey, setAdjust with a decoded value, and finally
     * setMediation with the five credentials assembled below.
     */
    public void initSdk(Application context) {
        this.context = context;
        // Non-debuggable builds always use AppConfig.appId and the decoded defaults here; only
        // debuggable builds can replace them.
        String appId = AppConfig.appId;
        String enc = StringDecoder.decode(new byte[]{}, "");
        String mid = StringDecoder.decode(new byte[]{}, "");
        String adj = StringDecoder.decode(new byte[]{}, "");
        String mediation = StringDecoder.decode(new byte[]{}, "");

        if (isDebug(this.context)) {
            // In debug builds the values depend on the mediation SDK the library reports: one
            // match replaces all five values, another clears appId and replaces the other four,
            // and any other answer keeps the defaults.
            if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), AppsFlyerLib.getInstance().mediationSdk())) {
                appId = StringDecoder.decode(new byte[]{}, "");
                enc = StringDecoder.decode(new byte[]{}, "");
                mid = StringDecoder.decode(new byte[]{}, "");
                adj = StringDecoder.decode(new byte[]{}, "");
                mediation = StringDecoder.decode(new byte[]{}, "");
            } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), AppsFlyerLib.getInstance().mediationSdk())) {
                enc = StringDecoder.decode(new byte[]{}, "");
                appId = "";
                mid = StringDecoder.decode(new byte[]{}, "");
                adj = StringDecoder.decode(new byte[]{}, "");
                mediation = StringDecoder.decode(new byte[]{}, "");
            }
        }


        AppsFlyerLib.getInstance()
                .setEvents(context)
                .setUM(context, AppConfig.umengAppKey)
                .setAdjust(context, StringDecoder.decode(new byte[]{}, ""))
                .setMediation(context, appId, enc, mid, adj, mediation);


    }

    /**
     * Installs Unity-facing targets on AdManager for all three formats plus a billing listener,
     * then calls AdManager.init so the SDK forwarders exist, and finally builds the default login
     * callback used by login(null); call it after initSdk, since the purchase message reads the
     * stored context.
     */
    public void initAds(Activity activity, ViewGroup bannerContainer) {
        AdManager.getInstance().setVideoListener(new AdEventListener() {

            @Override
            public void onAdLoaded(String adId) {
            }

            @Override
            public void onAdLoadFailed(String adId) {
            }

            @Override
            public void onAdClicked(String adId) {
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), adId);
            }

            @Override
            public void onAdShow(String adId) {
                // Clearing here as well as in showRewardedVideo keeps a reward from an earlier
                // video from carrying over into this one's close.
                rewarded = false;
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), adId);
            }

            @Override
            public void onAdRewarded(String adId) {
                rewarded = true;
            }

            // A rewarded video sends the reward message first and then the close message; an
            // unrewarded one sends only the close. For example show, reward, close yields two
            // messages, while show, close yields one.
            @Override
            public void onAdClosed(String adId) {
                if (rewarded) {
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), adId);
                }
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), adId);
            }
        });

        // Interstitial events are ignored here except close.
        AdManager.getInstance().setInterstitialListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adId) {
            }

            @Override
            public void onAdLoadFailed(String adId) {
            }

            @Override
            public void onAdClicked(String adId) {
            }

            @Override
            public void onAdShow(String adId) {
            }

            @Override
            public void onAdRewarded(String adId) {
            }

            @Override
            public void onAdClosed(String adId) {
                // Goes through UnityPlayerActivity.UnitySendMessage rather than this class's
                // sender, so the unityReady gate and debug logging do not apply; the billing
                // messages below do the same.
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });

        // Every banner callback is a no-op, so no banner event is sent to Unity from here.
        AdManager.getInstance().setBannerListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adId) {
            }

            @Override
            public void onAdLoadFailed(String adId) {
            }

            @Override
            public void onAdClicked(String adId) {
            }

            @Override
            public void onAdShow(String adId) {
            }

            @Override
            public void onAdRewarded(String adId) {
            }

            @Override
            public void onAdClosed(String adId) {
            }
        });

        AppsFlyerLib.getInstance().setBillingListener(new BillingListener() {
            @Override
            public void onBillingPurchasesResult(int responseCode) {
                // The integer response code is sent as its decimal string, so 7 becomes "7".
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), "" + responseCode);
            }

            @Override
            public void onBillingSubscribePurchased(String json) {
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), json);
            }

            @Override
            public void onBillingQueryItemDetailsFinished() {
            }

            // Packs the order id, the raw purchase data and this app's package name into one JSON
            // object; if building or sending it throws, the trace is printed and no purchase
            // message goes out.
            @Override
            public void onBillingIapPurchased(String orderId, String purchaseData) {
                JSONObject data = new JSONObject();
                try {
                    data.put(StringDecoder.decode(new byte[]{}, ""), orderId);
                    data.put(StringDecoder.decode(new byte[]{}, ""), purchaseData);
                    data.put(StringDecoder.decode(new byte[]{}, ""), UnityAdBridge.this.context.getPackageName());
                    UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdManager.getInstance().init(activity, bannerContainer);

        setupLoginCallback();
    }

    /**
     * Opens the gate for messages sent through UnitySendMessage; nothing in this class closes it
     * again.
     */
    public void setUnityReady() {
        unityReady = true;
    }

    public boolean hasRewardedVideo(String type) {
        return AdManager.getInstance().hasRewardedVideo(type);
    }

    /**
     * Resets the reward flag before asking the SDK to show, so the close handler reports only a
     * reward granted during this showing.
     */
    public void showRewardedVideo(String type) {
        rewarded = false;
        AdManager.getInstance().showRewardedVideo(type);
    }

    public boolean hasInterstitialAd(String type) {
        return AdManager.getInstance().hasInterstitialAd(type);
    }

    public void showInterstitialAd(String type) {
        AdManager.getInstance().showInterstitialAd(type);
    }

    public void showBanner() {
        // Always passes gravity 1 to AdManager.showBannerAd, so callers cannot choose the
        // position.
        AdManager.getInstance().showBannerAd(1);
    }

    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }

    /**
     * Forward the host activity's lifecycle events to the SDK along with the activity.
     */
    public void onResume(Activity activity) {
        AppsFlyerLib.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        AppsFlyerLib.getInstance().onDestroy(activity);
    }

    public boolean isBillingTestPackName(Context context) {
        return AppsFlyerLib.getInstance().isBillingTestPackName(context);
    }

    /**
     * The key is passed by name to the same SDK that receives the map from setTrackEventTokenMap.
     */
    public void trackEventByKey(String eventKey) {
        AppsFlyerLib.getInstance().adjustTrackEventByEventKey(eventKey);
    }

    public void setTrackEventTokenMap(Map<String, String> map) {
        AppsFlyerLib.getInstance().adjustSetTrackEventTokenMap(map);
    }

    public void onLoginSuccess(String userId, String source) {
        AppsFlyerLib.getInstance().onLoginSuccess(userId, source);
    }

    public void logUserEvent(String eventName, int value) {
        AppsFlyerLib.getInstance().logUserEvent(eventName, value);
    }

    public void logUserStatus(String statusName, String statusValue) {
        AppsFlyerLib.getInstance().logUserStatus(statusName, statusValue);
    }

    public void logNormal(String event, String content) {
        AppsFlyerLib.getInstance().logNormal(event, content);
    }

    public void logNormalForJson(String event, String json) {
        AppsFlyerLib.getInstance().logNormalForJson(event, json);
    }


    // region 账号相关接口

    private LoginListener unityCallback;

    /**
     * 创建默认登录回调，结果转发给Unity
     */
    private void setupLoginCallback() {
        // Built once per initAds call and reused by login whenever it gets a null callback.
        // Success and error both become a JSON object with a boolean status, the provider and an
        // id, sent to Unity; errors send an empty id and leave out the error text.
        unityCallback = new LoginListener() {
            @Override
            public void onLoginSuccess(String provider, String id) {
                try {
                    JSONObject success = new JSONObject();
                    success.put(StringDecoder.decode(new byte[]{}, ""), true);
                    success.put(StringDecoder.decode(new byte[]{}, ""), provider);
                    success.put(StringDecoder.decode(new byte[]{}, ""), id);
                    String msg = success.toString();
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + msg);
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), msg);
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(String provider, String error) {
                try {


                    JSONObject fail = new JSONObject();
                    fail.put(StringDecoder.decode(new byte[]{}, ""), false);
                    fail.put(StringDecoder.decode(new byte[]{}, ""), provider);
                    fail.put(StringDecoder.decode(new byte[]{}, ""), "");
                    String msg = fail.toString();
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + msg);
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), msg);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProfileReceived(JSONObject profile) {
                // profile must be non-null, since toString is called on it twice with no guard or
                // try block.
                DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + profile.toString());
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), profile.toString());
            }
        };
    }

    /**
     * Fowarder for Activity Result
     * 转发onActivityResult事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the three values unchanged to FacebookLoginManager.
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录sdk
     * Login SDK
     *
     * @param callback 回调，为空时使用默认回调
     */
    public void login(LoginListener callback) {
        // A null callback falls back to unityCallback, which stays null until initAds has run
        // setupLoginCallback.
        if (callback == null) {
            callback = unityCallback;
        }
        FacebookLoginManager.getInstance().login(callback);
    }

    /**
     * 是否准备登陆sdk
     * is Ready for login
     */
    public boolean isSdkReady() {
        // Returns the current logged-in state from FacebookLoginManager, not an initialisation
        // check.
        return FacebookLoginManager.getInstance().isLoggedIn();
    }

    /**
     * 刷新SDK数据
     * */
    public void refreshSdk()
    {
        FacebookLoginManager.getInstance().fetchProfile();
    }

    /**
     * Single-argument overload; the two-argument onLoginSuccess above also passes a source.
     */
    public void onLoginSuccess(String userId) {
        AppsFlyerLib.getInstance().onLoginSuccess(userId);
    }


    //endregion

    //region 支付相关

    /**
     * 查询历史购买订单
     */
    public void queryPurchaseHistory() {
        AppsFlyerLib.getInstance().queryPurchaseHistory();
    }

    /**
     * 查询商品信息
     *
     * @param subscribes 订阅商品信息
     * @param products   内购商品信息
     */
    public void queryProductDetails(String[] subscribes, String[] products) {
        // Both arrays go to the SDK unchanged and nothing is returned here.
        AppsFlyerLib.getInstance().queryProductDetails(subscribes, products);
    }


    /**
     * 支付sdk是否初始化成功
     */
    public boolean isBillingInitSuccess() {
        return AppsFlyerLib.getInstance().isBillingInitSuccess();
    }


    /**
     * 拉起支付sdk接口
     *
     * @param productId 商品id
     */
    public void launchBillingFlow(String productId) {
        AppsFlyerLib.getInstance().launchBillingFlow(productId);
    }

    /**
     * Both price getters return whatever string the SDK holds for the given product id.
     */
    public String getProductPrice(String productId) {
        return AppsFlyerLib.getInstance().getProductPrice(productId);
    }

    public String getProductOriginalPrice(String productId) {
        return AppsFlyerLib.getInstance().getProductOriginalPrice(productId);
    }

    //endregion
}
