/*
 * Drives a cold start: the launcher AppActivity is idled in 200 ms steps until it starts the next
 * activity, that intent builds UnityPlayerActivity, and the player's single child view and the log
 * lines under UnityPlayer.TAG show that the loading overlay was added and the lifecycle calls
 * reached Unity.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensUnityPlayerWithLoadingOverlayAndLifecycle() {
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent next = null;
        // The loop allows at most 11 steps of 200 ms, 2.2 s of main-looper time, which covers the
        // launcher's 10-step wait. It ends early as soon as an intent appears.
        for (int step = 0; step < 11 && next == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            received.add(item.msg);
        }
        assertTrue(received.containsAll(List.of("start", "resume")));
    }
}
