/*
 * Exercises the work that starts without a call from the game: the advertising-id fetch and the
 * launcher's wait on App.isfetchedIDFA, the install referrer read over a bound Play Store service,
 * network-change broadcasts and push intents. Results are read from TestSupport.logs, the player's
 * getters and Robolectric's record of started activities and bound services. Static state carries
 * over between tests. So setUp resets InstallReferrerTracker's flags, and a test that clears
 * App.isfetchedIDFA first waits for the fetch to end and then sets the flag back.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.state.AppState;
import com.cyderix.chipfeels.sdk.upush.SlideyFbNotificationBroadcast;

/** The parts that run without a call from the game: advertising id, referrer, network, push. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    private static final String PLAY_STORE = "com.android.vending";
    /**
     * This component name is registered as a service, given the bind action's filter and bound to
     * the stub below, so all three registrations must use the same name.
     */
    private static final ComponentName REFERRER_SERVICE =
            new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private Application application;
    private Bundle referrerAnswer;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Clears the tracker's static guards through reflection so that init runs as on a first
        // launch. retryCount takes a boxed 0 and referrerHandled takes false. Renaming either
        // field breaks setUp with NoSuchFieldException.
        for (String flag : new String[]{"referrerHandled", "retryCount"}) {
            Field field = InstallReferrerTracker.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, flag.equals("retryCount") ? (Object) 0 : (Object) false);
        }
    }

    private void awaitAdvertisingIdFetch() throws InterruptedException {
        // Polls in real time, 500 times 10 ms (up to 5 s), for the line the fetch logs when it
        // ends. It does not fail on timeout; the callers' assertions do.
        for (int wait = 0; wait < 500 && !TestSupport.logs("MobclickAgent").contains("onEvent  false"); wait++) {
            Thread.sleep(10);
        }
    }

    private Intent launcherOpensAfter(int steps) {
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Starting at 1 means steps-1 idle steps must pass with nothing started. With 10, nothing
        // may start in the first 1.8 s, and the intent must appear in the 10th step, at 2.0 s.
        for (int step = 1; step < steps; step++) {
            TestSupport.idle(200);
            assertNull(shadowOf(launcher).getNextStartedActivity());
        }
        TestSupport.idle(200);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void advertisingIdFetchEndsAndReportsItsResult() throws Exception {
        awaitAdvertisingIdFetch();
        // Google Play services are not on this device, so no id is kept
        assertTrue(TestSupport.logs("MobclickAgent").contains("onEvent  false"));
        // The flag is set even though no id was found, so a failed lookup still releases the
        // launcher.
        assertTrue(App.isfetchedIDFA);
    }

    @Test
    public void launcherWaitsForTheAdvertisingId() throws Exception {
        // Waiting for the fetch first keeps it from setting the flag back to true after this test
        // clears it.
        awaitAdvertisingIdFetch();
        App.isfetchedIDFA = false;
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Three 200 ms steps with the flag cleared start nothing. One step after the flag is set,
        // the player is started.
        TestSupport.idle(600);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        App.isfetchedIDFA = true;
        TestSupport.idle(200);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherStopsWaitingAfterTenSteps() throws Exception {
        awaitAdvertisingIdFetch();
        App.isfetchedIDFA = false;
        try {
            // The flag stays false throughout, so the launcher stops waiting and opens the player
            // at the 10th step anyway.
            assertEquals(UnityPlayerActivity.class.getName(), launcherOpensAfter(10).getComponent().getClassName());
        } finally {
            App.isfetchedIDFA = true;
        }
    }

    /** Stands in for the Play Store's referrer service, answering referrerAnswer. */
    private void installPlayStore() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        shadowOf(application.getPackageManager()).installPackage(playStore);
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(REFERRER_SERVICE);
        shadowOf(application.getPackageManager()).addIntentFilterForService(REFERRER_SERVICE,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // The stub reads referrerAnswer when it is called, not when it is installed, so a test may
        // set the answer after installPlayStore.
        shadowOf(application).setComponentNameAndServiceForBindService(REFERRER_SERVICE, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                return referrerAnswer;
            }
        });
    }

    /**
     * Builds the bundle the referrer service returns: the referrer text and the click time in
     * seconds. A click time of 0 makes the tracker drop the referrer.
     */
    private static Bundle referrer(String url, long clickSeconds) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", url);
        answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        return answer;
    }

    @Test
    public void referrerIsKeptReportedAndHandedToUnityOnce() {
        // The player is started before init so that the referrer can be handed to it once the
        // service answers.
        UnityPlayerActivity activity = TestSupport.startUnityPlayer().get();
        installPlayStore();
        referrerAnswer = referrer("utm_source=ads", 1700000000L);
        InstallReferrerTracker.getInstance().init(application);
        TestSupport.idle(100);
        assertEquals("utm_source=ads", activity.chipfeels_getAdWords());
        assertTrue(TestSupport.logs("MobclickAgent").contains("onEvent  {}"));
        // Exactly one UnitySendMessage carries the referrer; handing it over twice would make the
        // count 2.
        assertEquals(1, Collections.frequency(TestSupport.logs("Unity"), "UnitySendMessage(, , utm_source=ads)"));
        assertNull(AppState.callback);
        activity.chipfeels_clearAdWords();
        assertEquals("", activity.chipfeels_getAdWords());
    }

    @Test
    public void longReferrerIsCutAt1024() {
        installPlayStore();
        // A 12-character prefix plus 1100 characters makes 1112, so the first 1024 are kept and 88
        // are dropped.
        String url = "utm_content=" + "x".repeat(1100);
        referrerAnswer = referrer(url, 1700000000L);
        InstallReferrerTracker.getInstance().init(application);
        TestSupport.idle(100);
        // The player starts only after the referrer was stored, and it still reads the referrer.
        assertEquals(url.substring(0, 1024), TestSupport.startUnityPlayer().get().chipfeels_getAdWords());
    }

    @Test
    public void referrerWithoutTimestampsIsIgnored() {
        installPlayStore();
        referrerAnswer = referrer("utm_source=ads", 0);
        InstallReferrerTracker.getInstance().init(application);
        TestSupport.idle(100);
        assertEquals("", TestSupport.startUnityPlayer().get().chipfeels_getAdWords());
        assertFalse(TestSupport.logs("MobclickAgent").contains("onEvent  {}"));
    }

    @Test
    public void referrerServiceDisconnectionConnectsAgain() {
        installPlayStore();
        // the service binds, but drops the connection before it answers
        InstallReferrerTracker.getInstance().init(application);
        List<ServiceConnection> bound = shadowOf(application).getBoundServiceConnections();
        // The newest bound connection is taken as the tracker's. After its disconnect, the newest
        // must be a different object, which shows the tracker bound again.
        ServiceConnection first = bound.get(bound.size() - 1);
        first.onServiceDisconnected(REFERRER_SERVICE);
        bound = shadowOf(application).getBoundServiceConnections();
        assertNotSame(first, bound.get(bound.size() - 1));
    }

    @Test
    public void networkChangesReachUnityWhileTheActivityLives() {
        ActivityController<UnityPlayerActivity> controller = TestSupport.startUnityPlayer();
        // the connectivity action is hidden, and NetworkUtil finds no connectivity service by its hidden name
        application.sendBroadcast(new Intent(""));
        TestSupport.idle(10);
        // One broadcast while the player lives gives one message reporting no connection.
        assertEquals(1, Collections.frequency(TestSupport.logs("Unity"), "UnitySendMessage(, , false)"));
        controller.pause().stop().destroy();
        application.sendBroadcast(new Intent(""));
        TestSupport.idle(10);
        // After destroy the count stays at 1, so the second broadcast reached no receiver.
        assertEquals(1, Collections.frequency(TestSupport.logs("Unity"), "UnitySendMessage(, , false)"));
    }

    @Test
    public void pushClickReportsAndOpensTheGame() {
        TestSupport.startUnityPlayer();
        // the action and message keys are hidden and coincide, so a click carries no message
        new SlideyFbNotificationBroadcast().onReceive(application,
                new Intent().putExtra("", SlideyFbNotificationBroadcast.ACTION_CLICK));
        assertTrue(TestSupport.logs("MobclickAgent").contains("onEvent  null"));
        // The receiver starts the player through the application context. FLAG_ACTIVITY_CLEAR_TOP
        // brings an already open player forward instead of stacking a second one.
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushDismissOpensNothing() {
        TestSupport.startUnityPlayer();
        new SlideyFbNotificationBroadcast().onReceive(application,
                new Intent().putExtra("", SlideyFbNotificationBroadcast.ACTION_DISMISS));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertFalse(TestSupport.logs("MobclickAgent").contains("onEvent  null"));
    }

    @Test
    public void pushMessageReachesTheOpenGame() {
        ActivityController<UnityPlayerActivity> controller = TestSupport.startUnityPlayer();
        // newIntent delivers the extra to the running player, which passes the message text on to
        // the collected logs.
        controller.newIntent(new Intent().putExtra("", "bonus ready"));
        assertTrue(TestSupport.logs("").contains("bonus ready"));
    }
}
