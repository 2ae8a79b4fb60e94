/*
 * Checks the player activity's read-only queries against what Robolectric's environment provides,
 * then the calls forwarded to analytics and mediation, which are seen only as lines logged under
 * the SDK class names and fetched with TestSupport.logs. Splash and resume tests move the main
 * looper's fake time or drive the lifecycle through the kept controller, and count events against
 * a count taken first, because setup itself already logs.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.AppHelper;

/** The game's queries of device and app facts, and its analytics calls. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerQueriesTest {

    /**
     * The controller is kept so resumeReportsTheResumePageEvent can pause and resume the same
     * activity.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        controller = TestSupport.startUnityPlayer();
        activity = controller.get();
    }

    @Test
    public void appFacts() {
        assertEquals(BuildConfig.VERSION_CODE, activity.chipfeels_ver_code());
        assertEquals(BuildConfig.VERSION_NAME, activity.chipfeels_ver());
        assertFalse(activity.chipfeels_debug());
        assertEquals(3, activity.chipfeels_buildType());
        assertEquals("Chipfeels", activity.chipfeels_getAppName());
        // the package name and its test suffix are hidden, and billing has no test package here
        assertEquals("", activity.chipfeels_pg());
        assertEquals("", activity.chipfeels_channel());
    }

    @Test
    public void deviceFacts() {
        // The language is the configuration locale's toString, in the language_COUNTRY form such
        // as en_US.
        assertEquals(activity.getResources().getConfiguration().locale.toString(), activity.chipfeels_lang());
        // Manufacturer and model are compared trimmed, so surrounding blanks in the build values
        // are not part of the result.
        assertEquals(Build.MANUFACTURER.trim(), activity.chipfeels_dev_fac());
        assertEquals(Build.MODEL.trim(), activity.chipfeels_dev_model());
        assertEquals(Build.VERSION.SDK_INT, activity.chipfeels_sdk_int());
        assertEquals(Build.VERSION.RELEASE, activity.chipfeels_os_ver());
        assertEquals(Locale.getDefault().getCountry(), activity.chipfeels_getCountry());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This relies on Robolectric giving an active network by default; a null network info
        // would throw here before the comparison.
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), activity.chipfeels_network());
        // the build tag that marks a rooted build is hidden, and every tag list contains a blank
        assertTrue(activity.chipfeels_isRoot());
        assertFalse(activity.chipfeels_isVPN());
        assertEquals("", activity.chipfeels_imsi());
        // NetworkUtil asks for the connectivity service under its hidden name and finds none
        assertFalse(activity.chipfeels_isNetworkAvailable());
    }

    @Test
    public void proxyFollowsTheProxyHostSetting() {
        // The check reads the http.proxyHost system property; the finally clears it, because
        // system properties last for the whole JVM and would make later tests see a proxy.
        assertFalse(activity.chipfeels_isProxy());
        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            assertTrue(activity.chipfeels_isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void umidIsKeptAcrossCalls() {
        // The first call yields a non-empty id and the second returns the same one, so the id is
        // kept and reused, not generated afresh.
        String umid = activity.chipfeels_umid();
        assertFalse(umid.isEmpty());
        assertEquals(umid, activity.chipfeels_umid());
    }

    @Test
    public void idsComeFromTheAdvertisingIdKeptByTheApp() throws Exception {
        // App keeps the advertising id under its hidden key; with no adid, the aid falls back to it
        AppHelper.saveString(activity, "", "ad-id-1");
        assertEquals("ad-id-1", activity.chipfeels_idfa());
        assertEquals("ad-id-1", activity.chipfeels_aid());
        assertEquals("ad-id-1", activity.chipfeels_cfc());
        // ids packs the ids into one JSON object; only that it parses is checked.
        assertNotNull(new JSONObject(activity.chipfeels_ids()));
    }

    @Test
    public void eventsReachTheAnalyticsSdk() {
        activity.chipfeels_onEvent("level_up");
        activity.chipfeels_onEventParam("level_up", "7");
        activity.chipfeels_onEvent("shop", Collections.singletonMap("item", "gem"));
        activity.chipfeels_onEventValue("coins", 40);
        // containsAll ignores order and any extra lines, such as those logged during startup; the
        // exact strings fix how each call's arguments reach the analytics log.
        assertTrue(TestSupport.logs("MobclickAgent").containsAll(java.util.List.of(
                "onEvent level_up", "onEvent level_up 7", "onEvent shop {item=gem}", "onEventValue coins null 40")));
    }

    @Test
    public void reportErrorReportsTheSameErrorOnce() {
        activity.chipfeels_reportError("crash A");
        activity.chipfeels_reportError("crash A");
        activity.chipfeels_reportError("crash B");
        // The second identical report is dropped, while a different text still goes through, so
        // duplicates are told apart by their message.
        assertEquals(1, Collections.frequency(TestSupport.logs("MobclickAgent"), "reportError crash A"));
        assertEquals(1, Collections.frequency(TestSupport.logs("MobclickAgent"), "reportError crash B"));
    }

    @Test
    public void userLogsReachTheMediationSdk() {
        activity.chipfeels_logUserEvent("level", 3);
        activity.chipfeels_logUserStatus("vip", "gold");
        activity.chipfeels_logNormal("tap", "start");
        activity.chipfeels_logNormalForJson("tap", "{\"a\":1}");
        activity.chipfeels_onLoginSuccess("u1", "guest");
        // The mediation log line is the call name followed by its arguments in brackets, for
        // example logUserEvent[level, 3].
        assertTrue(TestSupport.logs("AppsFlyerLib").containsAll(java.util.List.of(
                "logUserEvent[level, 3]", "logUserStatus[vip, gold]", "logNormal[tap, start]",
                "logNormalForJson[tap, {\"a\":1}]", "onLoginSuccess[u1, guest]")));
    }

    @Test
    public void trackEventTokenMapFeedsTrackingByKey() {
        // the inner key that holds the token is hidden
        activity.chipfeels_setTrackEventTokenMap("{\"purchase\":{\"\":\"tok1\"}}");
        activity.chipfeels_trackEventByEventKey("purchase");
        // The outer JSON key is the event key and its inner object gives the token, so tracking
        // purchase logs tok1 beside it.
        assertTrue(TestSupport.logs("AppsFlyerLib").contains("adjustTrackEventByEventKey[purchase, tok1]"));
    }

    @Test
    public void badTrackEventTokenMapChangesNothing() {
        activity.chipfeels_setTrackEventTokenMap("{\"purchase\":{\"\":\"tok1\"}}");
        activity.chipfeels_setTrackEventTokenMap("not json");
        activity.chipfeels_trackEventByEventKey("purchase");
        // Invalid JSON never reaches the SDK: only one map is ever logged, and the earlier map
        // still gives tok1.
        assertEquals(1, TestSupport.logs("AppsFlyerLib").stream().filter(m -> m.startsWith("adjustSetTrackEventTokenMap")).count());
        assertTrue(TestSupport.logs("AppsFlyerLib").contains("adjustTrackEventByEventKey[purchase, tok1]"));
    }

    @Test
    public void hideSplashPageRemovesTheOverlayAndLogsOncePerInstall() {
        // After setup the player view holds exactly one child, the splash overlay.
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        int before = Collections.frequency(TestSupport.logs("MobclickAgent"), "onEvent ");
        activity.chipfeels_hideSplashPage();
        activity.chipfeels_hideSplashPage();
        // Removing the overlay is posted to the main looper, so it is idled before the count drops
        // to zero; the two calls still add only one event.
        TestSupport.idle(1000);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertEquals(before + 1, Collections.frequency(TestSupport.logs("MobclickAgent"), "onEvent "));
    }

    @Test
    public void splashOverlayGoesByItselfAfterTenSeconds() {
        // The overlay is still there after 9 s of fake time and gone after 11 s, so its
        // self-removal timeout lies between them.
        TestSupport.idle(9000);
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        TestSupport.idle(2000);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void resumeReportsTheResumePageEvent() {
        int before = Collections.frequency(TestSupport.logs("MobclickAgent"), "onEvent ");
        // Setup's first resume may already have logged the event, so the count is taken first and
        // one pause and resume must add exactly one.
        controller.pause().resume();
        assertEquals(before + 1, Collections.frequency(TestSupport.logs("MobclickAgent"), "onEvent "));
    }
}
