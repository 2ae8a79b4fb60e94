/*
 * Waits for App's advertising-ID lookup, up to a limit, and then opens the next screen. It checks
 * App.isfetchedIDFA every 200 ms and launches at once when the flag is set, or after ten checks
 * that all find it unset. It starts either an action intent within this package or
 * UnityPlayerActivity, and then finishes itself.
 */
package com.cyderix.chipfeels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ads.UnityAdBridge;
import codec.StringDecoder;

public class AppActivity extends Activity {
    private final Handler handler = new Handler();
    /**
     * Counts unsuccessful checks. The first check runs 200 ms after onCreate, so the tenth one, at
     * about 2 seconds, launches even if the flag is still false.
     */
    private int retryCount = 0;
    private Runnable runnable = new Runnable() {
        public void run() {
            if (!App.isfetchedIDFA) {
                ++retryCount;
                if (retryCount >= 10) {
                    launchMainActivity();
                } else {
                    handler.postDelayed(runnable, 200);
                }
            } else {
                launchMainActivity();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UnityAdBridge.getInstance().isBillingTestPackName(this);

        if (App.isfetchedIDFA) {
            launchMainActivity();
        } else {
            handler.postDelayed(runnable, 200);
        }
    }

    private void launchMainActivity() {
        Intent intent;
        if (ChipUtils.shouldUseMainIntent()) {
            intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
            intent.setPackage(getPackageName());
        } else {
            intent = new Intent(this, UnityPlayerActivity.class);
        }
        startActivity(intent);
        // Finished so that pressing Back does not return to this waiting screen.
        finish();
    }
}
