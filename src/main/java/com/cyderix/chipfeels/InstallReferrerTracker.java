/*
 * Connects to the Play install referrer service and, when a referrer with a positive install or
 * click timestamp arrives, reports selected query parameters through Analytics. It also stores a
 * copy of at most 1024 characters through AppHelper and passes it once to AppState.callback. On a
 * disconnect, init runs again at once up to 100 times while no referrer has been handled, and
 * after that through a delayed runnable on a shared Handler. The static referrerHandled and
 * retryCount persist across these repeated init calls.
 */
package com.cyderix.chipfeels;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import codec.StringDecoder;
import app.state.AppState;
import app.util.Analytics;
import app.util.AppHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the Play install referrer, stores it and reports its query parameters as an event.
 */
public class InstallReferrerTracker {

    /**
     * Used as the log tag in trackReferrerParams.
     */
    public static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Replaced on every init call; the connection is ended after each setup result and on each
     * disconnect.
     */
    private InstallReferrerClient referrerClient;

    /**
     * The holder class is initialised on first access, so the single instance is created lazily,
     * and JVM class initialisation makes that creation thread-safe.
     */
    public static InstallReferrerTracker getInstance() {
        return ReferrerHolder.instance;
    }

    private InstallReferrerTracker() {
    }

    /**
     * Set only after a non-empty referrer URL was handled; once true, a disconnect skips the
     * immediate reconnect and schedules a delayed one.
     */
    private static boolean referrerHandled = false;

    /**
     * Incremented on every disconnect callback and never reset.
     */
    private static int retryCount = 0;

    public void init(final Context context) {

        // If the context is restricted, nothing happens and no client is built.
        if (!context.isRestricted()) {
            referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();

            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Response codes not listed here do nothing inside the switch, but the
                    // connection is still ended below.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();

                                // Filter results with install referrer timestamps.
                                if (response.getInstallBeginTimestampSeconds() <= 0 && response.getReferrerClickTimestampSeconds() <= 0) {
                                    // This break leaves the switch, so nothing is stored or
                                    // reported, but endConnection below still runs.
                                    break;
                                }

                                String referrerUrl = response.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrerUrl);

                                // A null or empty referrer leaves referrerHandled false, so a
                                // later disconnect still reconnects immediately.
                                if (!TextUtils.isEmpty(referrerUrl)) {
                                    handleReferrer(context.getApplicationContext(), referrerUrl);
                                    referrerHandled = true;
                                }
                            } catch (Exception e) {
                                // Any exception from reading or handling the referrer is printed
                                // and swallowed; execution continues to endConnection.
                                e.printStackTrace();
                            }


                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                            break;
                    }

                    if (referrerClient != null) {
                        referrerClient.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                    if (referrerClient != null) {
                        referrerClient.endConnection();
                    }

                    // Trace: disconnects 1 to 100 raise retryCount from 0 to 100 and reconnect at
                    // once; disconnects 101 to 119 each schedule a reconnect; the disconnect that
                    // makes the count 120 removes the pending runnable and stops.
                    if (!referrerHandled && retryCount < 100) {
                        retryCount++;

                        init(context.getApplicationContext());
                    } else {

                        retryCount++;
                        if (retryCount >= 120) {
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                                runnable = null;
                            }
                            return;
                        }
                        // The runnable is created once and reused for every later delayed
                        // reconnect.
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    init(context.getApplicationContext());
                                }
                            };
                        }
                        // The delay is 180000 ms, which is three minutes.
                        handler.postDelayed(runnable, 180000);
                    }
                }
            });
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class.
     */
    private static final Handler handler = new Handler();
    private Runnable runnable = null;


    private void handleReferrer(Context context, String referrerUrl) {
        // The parameters are reported from the full URL before truncation. Only the stored and
        // callback copies are cut to 1024 characters, so a 1500-character referrer is saved as its
        // first 1024 characters.
        trackReferrerParams(context, referrerUrl);
        if (referrerUrl.length() > 1024) {
            referrerUrl = referrerUrl.substring(0, 1024);
        }
        AppHelper.saveString(context, StringDecoder.decode(new byte[]{}, ""), referrerUrl);

        // The callback is cleared after one call, so only the first handled referrer reaches it.
        if (AppState.callback != null) {
            AppState.callback.onResult(referrerUrl);
            AppState.callback = null;
        }
    }

    /**
     * Logs the referrer's query parameters and reports them as an event.
     */
    private void trackReferrerParams(Context context, String referrerUrl) {
        // A decoded prefix is prepended before parsing, and getQueryParameter later reads from
        // this Uri.
        Uri referrerURI = Uri.parse(StringDecoder.decode(new byte[]{}, "") + referrerUrl);

        // Five decoded parameter names are looked up, in this order.
        List<String> paramIds = Arrays.asList(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        // A LinkedHashMap keeps the log lines and the event map in the order of paramIds.
        Map<String, String> targetParams = new LinkedHashMap<>();

        for (String paramId : paramIds) {
            putQueryParam(referrerURI, paramId, targetParams);
        }

        for (Map.Entry<String, String> entry : targetParams.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        // The event is sent even when no parameter matched, in which case the map is empty.
        Analytics.onEvent(context, StringDecoder.decode(new byte[]{}, ""), targetParams);
    }

    private void putQueryParam(Uri uri, String id, Map<String, String> out) {
        String param = uri.getQueryParameter(id);
        // A missing or empty value is skipped; for a repeated key, getQueryParameter returns the
        // first occurrence.
        if (!TextUtils.isEmpty(param)) {
            out.put(id, param);
        }
    }

    static private class ReferrerHolder {
        private static final InstallReferrerTracker instance = new InstallReferrerTracker();
    }
}
