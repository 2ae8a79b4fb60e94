/*
 * Sets up the app process when it starts. It installs a filter for uncaught exceptions, hands
 * startup and activity resume and pause events to an AppModule, and initializes logging,
 * install-referrer tracking and the Unity ad bridge. It also starts a background thread that looks
 * up the advertising ID. When that thread finishes it sets the static isfetchedIDFA flag, and
 * AppActivity polls that flag before moving on.
 */
package com.cyderix.chipfeels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import ads.UnityAdBridge;
import app.util.Analytics;
import app.util.AnalyticsEvents;
import app.util.AppHelper;
import app.util.DebugLog;
import codec.StringDecoder;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate and null before it; the advertising-ID thread passes it to Analytics.
     */
    public static App instance;

    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String UID = "";
    public static String INVITE_CODE = "";

    /**
     * Becomes true when the lookup thread ends, whether or not an ID was found, so code waiting on
     * it is never held up by a failed lookup.
     */
    public static boolean isfetchedIDFA = false;

    // The flavor-specific implementation that receives lifecycle events
    private AppModule mAppModule = new DefaultAppModule();

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Installed before module and SDK initialization, so matching exceptions that escape on
        // background threads during those calls are already filtered.
        fixGMSException();

        mAppModule.onAppInit(this);


        // Only resume and pause events are forwarded to mAppModule; the other callbacks do
        // nothing.
        registerActivityLifecycleCallbacks(this);
        DebugLog.init(StringDecoder.decode(new byte[]{}, ""), ChipUtils.shouldUseMainIntent());
        AppHelper.patchReflectiveFlag();

        // Runs on its own thread, so onCreate returns without waiting for the lookup.
        fetchIDFA();

        InstallReferrerTracker tracker = InstallReferrerTracker.getInstance();
        tracker.init(this);

        UnityAdBridge.getInstance().initSdk(this);
    }

    private void fixGMSException() {
        try {
            handleGMSException();
        } catch (Exception e) {
        }
    }

    private void handleGMSException() {
        // The earlier handler is kept so that any exception not dropped here still reaches it, as
        // it would without this filter.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // A matching exception is dropped, so only its thread ends and the process keeps
                // running.
                if (!isGMSException(thread, ex)) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * 是否为要忽略的GMS异常
     */
    private boolean isGMSException(Thread thread, Throwable throwable) {
        // Thread id 1 is excluded, so exceptions on that thread are never dropped. A drop needs
        // both the top stack frame and the message to contain the decoded strings.
        if (throwable == null || thread.getId() == 1)
            return false;
        else if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0 && throwable.getStackTrace()[0].toString().contains(StringDecoder.decode(new byte[]{}, "")) && throwable.getMessage().contains(StringDecoder.decode(new byte[]{}, "")))
            return true;

        return false;
    }

    private void fetchIDFA() {
        new Thread() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // This call blocks, which is why it runs on this worker thread rather than the
                    // main thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    String id = adInfo.getId();
                    // A null or empty ID is not saved and leaves result false.
                    if (!TextUtils.isEmpty(id)) {
                        AppHelper.saveString(App.this, StringDecoder.decode(new byte[]{}, ""), id);
                        result = true;
                    }
                    Log.d(StringDecoder.decode(new byte[]{}, ""), id);
                } catch (Exception e) {
                }
                // Reached after success and after a caught exception alike.
                isfetchedIDFA = true;
                // Reports the outcome as the string "true" or "false".
                Analytics.onEvent(instance, AnalyticsEvents.fetchIdfaResult, "" + result);
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mAppModule.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mAppModule.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
