/*
 * Vibrates through the system vibrator service, which is fetched again on every call. vibrate
 * sleeps on the caller's thread first, so calling it on the UI thread freezes the interface for
 * delay ms.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

    /**
     * Waits delay ms, then vibrates for period ms.
     */
    public static void vibrate(Context context, long period, int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // An interrupt during the wait skips the vibration entirely.
            return;
        }
        vibrator(context).vibrate(period);
    }

    public static void cancelVibration(Context context) {
        vibrator(context).cancel();
    }

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
