// Stand-in for the IronSource offerwall SDK: init makes the offerwall available, and showing it
// reports on the main thread that it opened, then closed, or the show error that a test has set.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    private static boolean offerwallAvailable;
    private static OfferwallListener offerwallListener;
    private static IronSourceError showError;

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // Availability is set at once and onOfferwallAvailable is never called; the IronSource SDK
        // reports availability to the listener.
        offerwallAvailable = true;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    /** The offerwall opens and closes, or fails to show, on the main thread after this call, as a screen of its own would. */
    public static void showOfferwall() {
        if (offerwallListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (showError != null) {
                    offerwallListener.onOfferwallShowFailed(showError);
                    return;
                }
                offerwallListener.onOfferwallOpened();
                offerwallListener.onOfferwallClosed();
            });
        }
    }
}
