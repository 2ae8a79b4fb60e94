/*
 * Prints each step instead of asserting, so a run shows the launch path without checking it. The
 * launcher's main-looper work is run until it has started an activity, and that intent, extras
 * included, is what the player activity is built from.
 */
package com.cyderix.chipfeels;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its host: the application named in the manifest is created,
 * the launcher AppActivity starts and opens UnityPlayerActivity, and what the Unity player received
 * is printed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // App.instance must already be set when Robolectric creates the application from the
        // manifest; it is read before any activity exists, and a null here throws at once.
        System.out.println("application: " + App.instance.getClass().getName());
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent next = null;
        // The loop stops only once some start has been recorded; each pass runs the main-looper
        // tasks that fall due in the next 200 ms of fake time, so a start posted with a delay is
        // waited out.
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(launcher).getNextStartedActivity();
        }
        System.out.println("AppActivity opened " + next.getComponent().getClassName());
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        System.out.println("The Unity player received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("  " + item.msg);
        }
    }
}
