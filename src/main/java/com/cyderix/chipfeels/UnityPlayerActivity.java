/*
 * Hosts the Unity player as this activity's full content view and connects it to Android services.
 * Lifecycle callbacks forward to the player, and most of them also send a lifecycle state string
 * to a Unity object through unityOnLifecycle. Key, touch and generic motion events are injected
 * into the player. The many public chipfeels_ methods give outside callers device, build,
 * analytics, ad, billing, encryption and offer wall access; those that touch UI, ads or billing
 * are posted with runOnUiThread. The static directorInitSuccess flag, set in onCreate once the
 * player exists, gates the static UnitySendMessage helper.
 */
package com.cyderix.chipfeels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import ad.offerwall.OfferwallManager;
import ads.UnityAdBridge;
import app.callback.ResultCallback;
import app.model2.PathList;
import app.state.AppState;
import app.util.Analytics;
import app.util.AnalyticsEvents;
import app.util.AppHelper;
import app.util.NetworkUtil;
import app.util.VibrationHelper;
import security.KeyStoreCipher;
import codec.StringDecoder;

import java.util.Locale;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /**
     * Log tag for most Log calls in this class, decoded once per instance; the encryption and
     * error paths pass their own decoded tags instead.
     */
    private String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created in initNetWork during onCreate; onDestroy unregisters it only when it is non-null.
     */
    public NetworkChangedReceiver networkChangedReceiver;
    /**
     * Built lazily by the first chipfeels_sendUID; until then the three offer wall open methods
     * silently do nothing.
     */
    private OfferwallManager mOfferWall;
    /**
     * Static, so it stays set across activity recreation in the same process; set here in onCreate
     * and by chipfeels_directorInitSuccess, and read only by the static UnitySendMessage.
     */
    public static boolean directorInitSuccess = false;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        calculateLauncherPage();
        // The current-activity registration and the launch intent's push extra are handled before
        // the player exists.
        AppState.setCurrentActivity(this);
        receiverPushMessage(getIntent());
        // Installs the AppState callback that forwards results into Unity; it calls
        // UnitySendMessage directly, so it is not gated by directorInitSuccess.
        initNetWork();
        // The player fills the whole window and takes focus so key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Restores a stored string into App.UID, or an empty string when nothing was saved.
        App.UID = AppHelper.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
        // The overlay is hidden by whichever comes first: this 10000 ms (10 s) timer posted on the
        // player view, or chipfeels_hideSplashPage; the later of the two calls hideLoading again.
        LoadingOverlay.getInstance().showLoading(this, mUnityPlayer);
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingOverlay.getInstance().hideLoading();
            }
        }, 10000);
        statisticsOsArch();
        // Set only after the player is created and shown, so the static UnitySendMessage can reach
        // it from now on.
        directorInitSuccess = true;
        // Resets a stored int to 0 on every creation of this activity.
        AppHelper.saveInt(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);
        // Ads are initialized with this activity and the player before the bridge is told Unity is
        // ready.
        UnityAdBridge.getInstance().initAds(this, mUnityPlayer);
        UnityAdBridge.getInstance().setUnityReady();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest intent, not the launch one.
        setIntent(intent);
        receiverPushMessage(intent);
    }

    /**
     * Builds one analytics value: a default label, replaced by a second label when API 21+ reports
     * at least one 64-bit ABI, or by a third if that check throws, then Build.MODEL appended when
     * non-empty.
     */
    private void statisticsOsArch() {
        String osArch = StringDecoder.decode(new byte[]{}, "");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                osArch = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            osArch = StringDecoder.decode(new byte[]{}, "");
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            osArch = osArch + "" + Build.MODEL;
        }
        Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""), osArch);
    }

    /**
     * Only logs the push extra when present; a missing extra does nothing. The intent itself must
     * be non-null.
     */
    private void receiverPushMessage(Intent data) {
        String messageContent = data.getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        if (messageContent != null) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + messageContent);
        }
    }

    /**
     * 初始化网络
     */
    private void initNetWork() {
        networkChangedReceiver = new NetworkChangedReceiver(this);
        AppState.setCallback(new ResultCallback() {
            @Override
            public void onResult(String result) {
                // Every result string from AppState goes to one fixed Unity object and method.
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unity is notified before quit so the message is sent while the player still runs; the
        // receiver and ad bridge are released after super.onDestroy.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.quit();
        super.onDestroy();
        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        UnityAdBridge.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause, Unity is told first and then the player pauses; onResume uses the reverse
        // order so each message is sent while the player is active.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.pause();
        UnityAdBridge.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        calculateOnResume();

        // isShareReady is called again for the payload, so the sent value is "true" whenever it
        // returns the same as the check; ShareHelper.recycle follows the send.
        if (ShareHelper.isShareReady()) {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(ShareHelper.isShareReady()));
            ShareHelper.recycle();
        }
        UnityAdBridge.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers the player's low-memory handling; other levels
        // just go to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @SuppressLint("Override")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player; all other keys take normal dispatch
        // and reach onKeyDown/onKeyUp, which inject them too.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super.onKeyUp is never called, so the activity's default key handling does not run; the
        // player's return value decides whether the event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    // 处理一些在手机上接 _不能_ 处理的移动事件，比如遥控器或者轨迹球。
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * One launch event and page are always logged; a second pair follows only when
     * ChipUtils.isExtraEventEnabled returns true.
     */
    public void calculateLauncherPage() {
        Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
        Analytics.logPage(this, StringDecoder.decode(new byte[]{}, ""));
        if (ChipUtils.isExtraEventEnabled()) {
            Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
            Analytics.logPage(this, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same pattern as the launch logging, using fixed event names from AnalyticsEvents.
     */
    public void calculateOnResume() {
        Analytics.onEvent(this, AnalyticsEvents.onResumePage);
        if (ChipUtils.isExtraEventEnabled()) {
            Analytics.onEvent(this, AnalyticsEvents.extraOnResumePage);
        }
    }

    /**
     * unity生命周期
     *
     * @param state lifecycle state name
     */
    public void unityOnLifecycle(String state) {
        // Sends the lifecycle state to a fixed Unity object and method without checking
        // directorInitSuccess.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), state);
    }


    private void initAccountCheck() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    private void initFBEvent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ad bridge sees the result before the activity's own handling.
        UnityAdBridge.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean chipfeels_isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected(this);
    }

    public int chipfeels_ver_code() {
        return ChipUtils.getVersionCode();
    }

    public String chipfeels_pg() {
        // Starts from a fixed decoded value and appends a decoded suffix only when the ad bridge
        // recognizes the package as a billing test package.
        String pg = StringDecoder.decode(new byte[]{}, "");
        if (UnityAdBridge.getInstance().isBillingTestPackName(this)) {
            pg += StringDecoder.decode(new byte[]{}, "");
        }
        return pg;
    }

    public boolean chipfeels_debug() {
        return ChipUtils.isDebug();
    }

    public String chipfeels_lang() {
        return ChipUtils.getLanguage();
    }

    public String chipfeels_ver() {
        // Logs the version name at error level and then returns a second call's result.
        Log.e(TAG, ChipUtils.getVersionName());
        return ChipUtils.getVersionName();
    }

    public String chipfeels_dev_fac() {
        return ChipUtils.getDeviceFactory();
    }

    public String chipfeels_channel() {
        return ChipUtils.getChannel();
    }

    public int chipfeels_sdk_int() {
        return ChipUtils.getSdkInt();
    }

    public String chipfeels_dev_model() {
        return ChipUtils.getDeviceModel();
    }

    public String chipfeels_network() {
        return ChipUtils.getNetworkType();
    }

    public boolean chipfeels_isRoot() {
        return ChipUtils.isRoot();
    }

    public String chipfeels_os_ver() {
        return ChipUtils.getOsVersion();
    }

    public boolean chipfeels_isProxy() {
        return ChipUtils.isProxy();
    }

    public boolean chipfeels_isVPN() {
        return ChipUtils.isVpnConnected();
    }

    public String chipfeels_umid() {
        return ChipUtils.getUmid();
    }

    public String chipfeels_aid() {
        return ChipUtils.getAid();
    }

    public String chipfeels_hash() {
        // Only production builds expose the hash; every other build returns an empty string.
        if (ChipUtils.isProdBuild()) {
            return ChipUtils.getHash();
        }
        return "";
    }

    public String chipfeels_getCountry() {
        // Country of the default locale; can be empty when the locale has no region.
        return Locale.getDefault().getCountry();
    }


    public boolean chipfeels_firebaseIsLogin() {
        // Returns the ad bridge's SDK-ready state.
        return UnityAdBridge.getInstance().isSdkReady();
    }

    public void chipfeels_facebookLogin() {
        // Starts the bridge's login with no callback, so the caller gets no result here.
        UnityAdBridge.getInstance().login(null);
    }


    public void chipfeels_directorInitSuccess() {
        directorInitSuccess = true;
    }

    public String chipfeels_getFirebaseToken() {
        // refreshSdk is called first but not waited on; production builds then return whatever
        // stored string exists now (empty by default), other builds a fixed decoded string.
        UnityAdBridge.getInstance().refreshSdk();
        if (ChipUtils.isProdBuild()) {
            return AppHelper.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public String chipfeels_getAdWords() {
        return AppHelper.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void chipfeels_clearAdWords() {
        AppHelper.saveString(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Runs on the UI thread and includes App.INVITE_CODE, as set by chipfeels_onProfileSignIn,
     * along with the crash log.
     */
    public void chipfeels_feedback(String crashLog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChipUtils.sendFeedback(UnityPlayerActivity.this, AppConfig.feedbackEmail, R.string.feedback_subject, UnityPlayerActivity.this.getString(R.string.feedback_text), App.INVITE_CODE, crashLog);
            }
        });
    }

    public void chipfeels_copy(String msg, String data) {
        ChipUtils.copyToClipboard(msg, data);
    }

    public void chipfeels_share(String url) {
        ChipUtils.share(url);
    }

    public void chipfeels_toast(String msg) {
        ChipUtils.showToast(msg);
    }

    public void chipfeels_onProfileSignIn(String code) {
        // Only stores the code; chipfeels_feedback reads it later.
        App.INVITE_CODE = code;
    }

    public void chipfeels_onEvent(String eventId) {
        Analytics.onEvent(this, eventId);
    }

    public void chipfeels_onEventParam(String eventId, String label) {
        Analytics.onEvent(this, eventId, label);
    }

    public void chipfeels_onEvent(String eventId, Map<String, String> attributes) {
        Analytics.onEvent(this, eventId, attributes);
    }

    public void chipfeels_onEventValue(String eventId, int value) {
        // Logs a numeric event value with no label.
        Analytics.onEventValue(this, eventId, null, value);
    }

    /**
     * Opens this app's own package page; chipfeels_rateStar does the same.
     */
    public void chipfeels_openAppInGooglePlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChipUtils.openInGooglePlay(getPackageName());
            }
        });
    }

    public void chipfeels_updateApp(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChipUtils.openUpdatePage(url);
            }
        });
    }

    public void chipfeels_rateStar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChipUtils.openInGooglePlay(getPackageName());
            }
        });
    }

    /**
     * The ad config, ad limit config and interstitial interval setters only log what they receive.
     */
    public void chipfeels_setAdConfig(String configJson) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + configJson);

    }

    public void chipfeels_setAdLimitConfig(String configJson) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + configJson);
    }

    public void chipfeels_setIntstitlAdInterval(int interval) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + interval);
    }

    public void chipfeels_preLoadInterstitialAd(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Logs the placement and returns whether the bridge currently has an interstitial for it.
     */
    public boolean chipfeels_isPreLoadIntersititialAd(String placementId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        return UnityAdBridge.getInstance().hasInterstitialAd(placementId);
    }


    public void chipfeels_showInterstitialAd(String placementId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.getInstance().showInterstitialAd(placementId);
            }
        });
    }


    public void chipfeels_preLoadVideoAd(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean result is discarded; only the call on the UI thread remains.
                UnityAdBridge.getInstance().hasRewardedVideo(placementId);
            }
        });
    }


    public boolean chipfeels_isPreLoadVideoAdSuccess(String placementId) {
        return UnityAdBridge.getInstance().hasRewardedVideo(placementId);
    }


    public void chipfeels_showVideoAd(String placementId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.getInstance().showRewardedVideo(placementId);
            }
        });
    }

    /**
     * The UID is logged at once, but App.UID, the bridge login, persistence and offer wall
     * creation all happen later on the UI thread; the offer wall is created only on the first
     * call, even if later calls pass a different uid.
     */
    public void chipfeels_sendUID(final String uid) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + uid);

        runOnUiThread(() -> {
            App.UID = uid;
            UnityAdBridge.getInstance().onLoginSuccess(uid);
            AppHelper.saveString(this, StringDecoder.decode(new byte[]{}, ""), uid);
            if (mOfferWall == null) {
                mOfferWall = new OfferwallManager(this);
                mOfferWall.initialize();
            }
        });
    }

    /**
     * No-op until chipfeels_sendUID has created the offer wall; the same holds for the two open
     * methods below.
     */
    public void chipfeels_openFyber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.showDefaultOffer();
                }
            }
        });
    }

    public void chipfeels_openIronsource() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.showIronSourceOffer();
                }
            }
        });
    }

    public void chipfeels_openTayjor() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.showTapjoyOffer();
                }
            }
        });
    }

    public void chipfeels_showBannerAdView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.getInstance().showBanner();
            }
        });
    }

    public void chipfeels_hideBannerAdView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.getInstance().hideBannerAd();
            }
        });
    }


    /**
     * Logs a once-only event and hides the loading overlay before its 10 s timer fires.
     */
    public void chipfeels_hideSplashPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.logEventOnce(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""));
                LoadingOverlay.getInstance().hideLoading();
            }
        });
    }

    public String chipfeels_imsi() {
        return "";
    }

    public void chipfeels_onFBEvent(String eventName) {
    }

    public void chipfeels_onFBEvent(String eventName, double valueToSum) {
    }

    public void chipfeels_onFBEvent(String eventName, double valueToSum, String parameters) {

    }

    public void chipfeels_onFBEvent(String eventName, String parameters) {

    }

    public void chipfeels_logAd(String adType, String payload, String adUnitName, String placementTag,
                                String valueMicros, double currencyAmount) {

    }

    /**
     * Same call as chipfeels_queryBillingPurchaseHistory.
     */
    public void chipfeels_queryPurchaseHistory() {
        runOnUiThread(() -> {
            UnityAdBridge.getInstance().queryPurchaseHistory();
        });
    }

    public void chipfeels_openAppInGooglePlayByPg(String pg) {
        runOnUiThread(() -> {
            ChipUtils.openInGooglePlay(pg);
        });
    }

    public void chipfeels_openWebPage(String url) {
        runOnUiThread(() -> {
            ChipUtils.openWebPage(url);
        });
    }

    public boolean chipfeels_checkAppInstalled(String pg) {
        return ChipUtils.isAppInstalled(pg);
    }

    public void chipfeels_openApp(String pg) {
        runOnUiThread(() -> {
            ChipUtils.openApp(pg);
        });
    }

    /**
     * Each call starts a new thread, so the caller returns at once while VibrationHelper handles
     * period and delay.
     */
    public void chipfeels_vibrate(long period, int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrate(UnityPlayerActivity.this, period, delay);
            }
        }).start();
    }


    /**
     * Cancellation runs on the UI thread, unlike vibrate.
     */
    public void chipfeels_virateCancel() {
        runOnUiThread(() -> {
            VibrationHelper.cancelVibration(this);
        });
    }

    /**
     * Returns an empty string below API 23 and on any failure, so callers can't tell unsupported
     * from failed. A non-empty random is appended after a decoded separator S before encryption,
     * e.g. str "abc", random "r1" encrypts "abc"+S+"r1". Failures log and report the uid with the
     * exception.
     */
    public String chipfeels_encryptedString(String uid, String str, String random) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            KeyStoreCipher keyStoreCipher = KeyStoreCipher.getInstance(App.instance);
            if (!TextUtils.isEmpty(random)) {
                str = str + StringDecoder.decode(new byte[]{}, "") + random;
            }
            return keyStoreCipher.encrypt(str, null);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + uid);
            MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + uid + StringDecoder.decode(new byte[]{}, "") + e.toString());
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Empty input or API below 23 gives an empty string. After decryption, an empty appendStr or
     * empty result returns the decrypted text unchanged, null included. Otherwise the text must
     * end with a decoded prefix P plus appendStr: for "abc"+P+"r1" and appendStr "r1" it returns
     * "abc", and any other ending returns an empty string.
     */
    public String chipfeels_decryptedString(String uid, String encryptedStr, String appendStr) {

        if (TextUtils.isEmpty(encryptedStr)) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }

        try {
            KeyStoreCipher keyStoreCipher = KeyStoreCipher.getInstance(App.instance);
            String key = keyStoreCipher.decrypt(encryptedStr, null);
            if (TextUtils.isEmpty(appendStr) || TextUtils.isEmpty(key)) {
                return key;
            }
            appendStr = StringDecoder.decode(new byte[]{}, "") + appendStr;
            if (!key.endsWith(appendStr)) {
                return "";
            }
            // lastIndexOf equals the suffix start here, because endsWith was just checked.
            return key.substring(0, key.lastIndexOf(appendStr));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + uid);
            MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + uid + StringDecoder.decode(new byte[]{}, "") + e.toString());
            e.printStackTrace();
            return "";
        }
    }

    public String chipfeels_idfa() {
        return AppHelper.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public String chipfeels_ids() {
        return ChipUtils.getIds();
    }

    public void chipfeels_accountKitTokenCheck(String uid) {
    }

    /**
     * Deduplicates reports by hashing the version code joined with the message: version 12 and
     * message "x" hash "12x". Only a hash different from the last stored one is reported and
     * stored, so a message repeated back to back is sent once per version, while two alternating
     * messages are sent every time.
     */
    public void chipfeels_reportError(String msg) {
        Log.v(StringDecoder.decode(new byte[]{}, ""), msg);
        int error = (chipfeels_ver_code() + msg).hashCode();
        int lastError = AppHelper.getInt(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);
        if (error != lastError) {
            MobclickAgent.reportError(App.instance, msg);
            AppHelper.saveInt(App.instance, StringDecoder.decode(new byte[]{}, ""), error);
        }
    }

    /**
     * Production is checked first and returns 3, a test build returns 1, and anything else returns
     * 2.
     */
    public int chipfeels_buildType() {
        if (ChipUtils.isProdBuild()) {
            return 3;
        } else if (ChipUtils.isTestBuild()) {
            return 1;
        }
        return 2;
    }

    public void chipfeels_queryBillingProductDetails(String json) {
        runOnUiThread(() -> {
            // Parsing runs on the UI thread; a JSON string Gson can't map to PathList, or a null
            // parse result, throws there before the bridge is called.
            PathList products = App.getGson().fromJson(json, PathList.class);
            UnityAdBridge.getInstance().queryProductDetails(products.items, products.tags);
        });
    }


    public void chipfeels_queryBillingPurchaseHistory() {
        runOnUiThread(() -> {
            UnityAdBridge.getInstance().queryPurchaseHistory();
        });
    }

    public boolean chipfeels_isBillingInitSuccess() {
        return UnityAdBridge.getInstance().isBillingInitSuccess();
    }

    public void chipfeels_launchBillingFlow(String pid) {
        runOnUiThread(() -> {
            UnityAdBridge.getInstance().launchBillingFlow(pid);
        });
    }

    public String chipfeels_getBillingProductPrice(String pid) {
        return UnityAdBridge.getInstance().getProductPrice(pid);
    }


    public String chipfeels_getBillingProductOriginalPrice(String pid) {
        return UnityAdBridge.getInstance().getProductOriginalPrice(pid);
    }

    public void chipfeels_onLoginSuccess(String uid, String source) {
        UnityAdBridge.getInstance().onLoginSuccess(uid, source);
    }

    public void chipfeels_logUserEvent(String eventName, int level) {
        UnityAdBridge.getInstance().logUserEvent(eventName, level);
    }

    public void chipfeels_logUserStatus(String statusName, String statusValue) {
        UnityAdBridge.getInstance().logUserStatus(statusName, statusValue);
    }

    public void chipfeels_logNormal(String eventName, String content) {
        UnityAdBridge.getInstance().logNormal(eventName, content);
    }

    public void chipfeels_logNormalForJson(String eventName, String json) {
        UnityAdBridge.getInstance().logNormalForJson(eventName, json);
    }

    public String chipfeels_cfc() {
        return ChipUtils.getCfc();
    }


    public void chipfeels_setTrackEventTokenMap(String json) {
        ChipUtils.applyTrackEventTokenMap(json);
    }

    public void chipfeels_trackEventByEventKey(String eventKey) {
        UnityAdBridge.getInstance().trackEventByKey(eventKey);
    }

    /**
     * Resolves the application label resource. When the label is not a resource (labelRes 0),
     * getString throws and the caught exception leaves an empty string, as does a missing package.
     */
    public String chipfeels_getAppName() {
        String label = "";
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            int strId = packageInfo.applicationInfo.labelRes;
            label = this.getResources().getString(strId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    public void chipfeels_failLevel(String levelName) {

    }

    public void chipfeels_finishLevel(String levelName) {

    }
    public void chipfeels_googleLogin() {
    }

    public void chipfeels_firebaseSignOut() {
    }
    public void chipfeels_setPlayerLevel(int level) {

    }
    public void chipfeels_firetLevel(String levelName) {

    }
    public void chipfeels_clickInAppBtn(String buttonTitle) {

    }

    public void chipfeels_clickSubscribeBtn(String buttonTitle) {
    }

    /**
     * 调用unity侧的静态方法
     */
    public static void UnitySendMessage(String methodName, String message) {
        // Messages sent before directorInitSuccess is set are dropped, not queued; the target
        // Unity object is fixed and only the method and message vary.
        if (directorInitSuccess) {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), methodName, message);
        }
    }


}
