/*
 * Shared helpers for the Robolectric tests: the player activity is built with no intent and taken
 * through create, start and resume; log text is read back from what Robolectric captured for one
 * tag, in logging order; and idle moves time only on the paused main looper's fake clock.
 */
package com.cyderix.chipfeels;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts UnityPlayerActivity as the app does and reads what the stand-ins logged. */
public class TestSupport {

    /**
     * No intent is passed here, unlike Start, which hands on the launcher's intent with its
     * extras.
     */
    public static ActivityController<UnityPlayerActivity> startUnityPlayer() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
