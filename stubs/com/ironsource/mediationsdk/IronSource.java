// Stand-in for the IronSource offerwall SDK: init makes the offerwall available, and showing it
// reports on the main thread that it opened, then closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    private static boolean offerwallAvailable;
    private static OfferwallListener offerwallListener;

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        offerwallAvailable = true;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    /** The offerwall opens and closes on the main thread after this call, as a screen of its own would. */
    public static void showOfferwall() {
        if (offerwallListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                offerwallListener.onOfferwallOpened();
                offerwallListener.onOfferwallClosed();
            });
        }
    }
}
