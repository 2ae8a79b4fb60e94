/*
 * Robolectric tests that start a UnityPlayerActivity through TestSupport, call its chipfeels_
 * methods and count entries in TestSupport's per-tag logs. Those entries are messages sent to the
 * game, ad events and calls recorded under the AppsFlyerLib tag. Some tests reach private listener
 * fields on the AppsFlyerLib instance by reflection to fire callbacks directly. Static
 * configuration and error fields that a test changes are reset in finally blocks, so later tests
 * start from empty keys and no forced error.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.billing.BillingListener;
import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.util.IAlog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdEventListener;
import ads.banner.BannerSize;
import ads.core.AdSdk;
import app.util.AppHelper;

/** Ads, offerwalls and billing, from the game's calls through AdManager and UnityAdBridge. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        controller = TestSupport.startUnityPlayer();
        activity = controller.get();
    }

    private static int unityMessages(String message) {
        // The object and method names are blank in each logged entry, so a message is matched by
        // its text alone.
        return Collections.frequency(TestSupport.logs("Unity"), "UnitySendMessage(, , " + message + ")");
    }

    private static int adEvents() {
        // the ad events' names and ids are hidden
        return Collections.frequency(TestSupport.logs("MobclickAgent"), "onEvent  ");
    }

    /** What the mediation SDK holds, as the SDK itself would reach it. */
    private static Object sdkField(String name) throws Exception {
        // getDeclaredField finds only fields declared on AppsFlyerLib itself, not inherited ones.
        Field field = AppsFlyerLib.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(AppsFlyerLib.getInstance());
    }

    @Test
    public void rewardedVideoShowsRewardsAndCloses() {
        activity.chipfeels_preLoadVideoAd("reward1");
        // The placement has to report loaded before show is called.
        assertTrue(activity.chipfeels_isPreLoadVideoAdSuccess("reward1"));
        int events = adEvents();
        activity.chipfeels_showVideoAd("reward1");
        // One show produces three messages carrying the placement id and one ad event.
        assertEquals(3, unityMessages("reward1"));
        assertEquals(events + 1, adEvents());
    }

    @Test
    public void videoThatDidNotRewardSendsNoReward() throws Exception {
        AdEventListener video = (AdEventListener) sdkField("videoAdListener");
        video.onAdShow("reward2");
        video.onAdClosed("reward2");
        // Show and close alone give two messages, one fewer than the full rewarded run above.
        assertEquals(2, unityMessages("reward2"));
        int events = adEvents();
        video.onAdClicked("reward2");
        // A click adds a third message and one ad event.
        assertEquals(3, unityMessages("reward2"));
        assertEquals(events + 1, adEvents());
    }

    @Test
    public void interstitialCloseReachesUnity() {
        assertTrue(activity.chipfeels_isPreLoadIntersititialAd("inter1"));
        // Close messages carry an empty text, so they are counted as a before-and-after delta.
        int closes = unityMessages("");
        activity.chipfeels_showInterstitialAd("inter1");
        assertEquals(closes + 1, unityMessages(""));
    }

    @Test
    public void bannerShowsAndHides() {
        int events = adEvents();
        activity.chipfeels_showBannerAdView();
        activity.chipfeels_hideBannerAdView();
        // Show logs its argument 1, hide logs no argument, and the pair produces a single ad
        // event.
        assertTrue(TestSupport.logs("AppsFlyerLib").containsAll(List.of("showBannerAd[1]", "hideBannerAd[]")));
        assertEquals(events + 1, adEvents());
    }

    @Test
    public void sendUidKeepsTheUidAndMakesNoOfferwallWithoutKeys() {
        activity.chipfeels_sendUID("u9");
        assertEquals("u9", App.UID);
        // The UID is kept in memory and in the string preferences file.
        assertEquals("u9", AppHelper.getString(activity, "", ""));
        assertTrue(TestSupport.logs("AppsFlyerLib").contains("onLoginSuccess[u9]"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        activity.chipfeels_openIronsource();
        activity.chipfeels_openTayjor();
        activity.chipfeels_openFyber();
        // Without offerwall keys, none of the three open calls adds a view to the content frame.
        assertEquals(views, content.getChildCount());
    }

    private void assertOfferwallLoadsBehindTheLoadingScreen(Runnable open) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        open.run();
        // Opening adds exactly one view, the loading screen. After 1000 ms of idle looper time it
        // is gone again.
        assertEquals(views + 1, content.getChildCount());
        TestSupport.idle(1000);
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void offerwallsWithTheirKeysShowBehindTheLoadingScreen() throws Exception {
        AppConfig.ironSourceAppKey = "is-key";
        AppConfig.tapjoySdkKey = "tj-key";
        try {
            // The keys are only needed while sendUID sets up the offerwalls, so they are cleared
            // right after.
            activity.chipfeels_sendUID("u9");
        } finally {
            AppConfig.ironSourceAppKey = "";
            AppConfig.tapjoySdkKey = "";
        }
        assertOfferwallLoadsBehindTheLoadingScreen(activity::chipfeels_openIronsource);
        assertOfferwallLoadsBehindTheLoadingScreen(activity::chipfeels_openTayjor);
        // an offerwall that fails to show takes its loading screen away too
        Field showError = IronSource.class.getDeclaredField("showError");
        showError.setAccessible(true);
        // Setting the static showError makes the next show fail, and the finally block clears it.
        showError.set(null, new IronSourceError("no offers"));
        try {
            assertOfferwallLoadsBehindTheLoadingScreen(activity::chipfeels_openIronsource);
        } finally {
            showError.set(null, null);
        }
    }

    @Test
    public void billingAnswersUnpaid() {
        assertFalse(activity.chipfeels_isBillingInitSuccess());
        activity.chipfeels_launchBillingFlow("gem_pack");
        // Billing is not initialized, so launching a flow answers once with the
        // BILLING_UNAVAILABLE code, and both price queries give empty strings.
        assertEquals(1, unityMessages(String.valueOf(AppsFlyerLib.BILLING_UNAVAILABLE)));
        assertEquals("", activity.chipfeels_getBillingProductPrice("gem_pack"));
        assertEquals("", activity.chipfeels_getBillingProductOriginalPrice("gem_pack"));
    }

    @Test
    public void billingQueriesReachTheSdk() {
        // The items and tags arrays reach the SDK as two lists in that order.
        activity.chipfeels_queryBillingProductDetails("{\"items\":[\"sub_month\"],\"tags\":[\"gem_pack\"]}");
        activity.chipfeels_queryBillingPurchaseHistory();
        activity.chipfeels_queryPurchaseHistory();
        List<String> calls = TestSupport.logs("AppsFlyerLib");
        assertTrue(calls.contains("queryProductDetails[[sub_month], [gem_pack]]"));
        // Both purchase-history entry points end in the same SDK call, hence two entries.
        assertEquals(2, Collections.frequency(calls, "queryPurchaseHistory[]"));
    }

    @Test
    public void purchasesReachUnity() throws Exception {
        BillingListener billing = (BillingListener) sdkField("billingListener");
        billing.onBillingIapPurchased("order-1", "data-1");
        // the three keys are hidden and coincide: the package is the value that stays
        assertEquals(1, unityMessages("{\"\":\"com.cyderix.chipfeels\"}"));
        billing.onBillingSubscribePurchased("{\"sub\":1}");
        // Subscription data passes through to the game unchanged.
        assertEquals(1, unityMessages("{\"sub\":1}"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        controller.pause().resume().stop().destroy();
        // Stop is driven but not checked; only pause, resume and destroy must show up.
        assertTrue(TestSupport.logs("AppsFlyerLib").containsAll(List.of("onPause[]", "onResume[]", "onDestroy[]")));
    }

    @Test
    public void adSdkInitializesTheAdNetwork() {
        // initialize returns the shared DEFAULT_SDK and keeps the version string it is given.
        assertSame(AdSdk.DEFAULT_SDK, AdSdk.initialize(RuntimeEnvironment.getApplication(), "app1", "7.1", true));
        assertEquals("7.1", IAConfigManager.K.v);
        assertEquals("7.1", AdSdk.getVersion());
        assertEquals(2, IAlog.a);
        AdSdk.initialize(RuntimeEnvironment.getApplication(), "app1", "7.1", false);
        assertEquals(5, IAlog.a);
    }

    @Test
    public void bannerSizeCompatibilityBounds() {
        BannerSize banner = BannerSize.BANNER;
        // Each edge is checked for the 320 by 50 banner: widths 256 and 400 pass while 255 and 401
        // fail; height 40 passes while 39 and 63 fail.
        assertTrue(banner.isCompatibleSize(400, 50));
        assertFalse(banner.isCompatibleSize(401, 50));
        assertTrue(banner.isCompatibleSize(256, 40));
        assertFalse(banner.isCompatibleSize(255, 50));
        assertFalse(banner.isCompatibleSize(320, 63));
        assertFalse(banner.isCompatibleSize(320, 39));
    }

    @Test
    public void pickBestSizeTakesTheClosestCompatibleArea() {
        BannerSize near = new BannerSize(300, 50);
        // Against the banner's area of 16000, 300 by 50 (15000, off by 1000) beats 330 by 52
        // (17160, off by 1160). When no candidate is compatible, the result is null.
        assertSame(near, BannerSize.BANNER.pickBestSize(BannerSize.LEADERBOARD, new BannerSize(330, 52), near));
        assertNull(BannerSize.BANNER.pickBestSize(BannerSize.LEADERBOARD, BannerSize.MEDIUM_RECTANGLE));
    }

    @Test
    public void bannerSizesInPixels() {
        float density = activity.getResources().getDisplayMetrics().density;
        // Fixed sizes are dp times density, rounded.
        assertEquals(Math.round(320 * density), BannerSize.BANNER.getWidthInPixels(activity));
        assertEquals(Math.round(50 * density), BannerSize.BANNER.getHeightInPixels(activity));
        // SMART_BANNER takes the full screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, BannerSize.SMART_BANNER.getWidthInPixels(activity));
        assertTrue(BannerSize.SMART_BANNER.isFullWidth() && BannerSize.SMART_BANNER.isAutoHeight());
        // Equality compares width and height, so a new 320 by 50 equals BANNER.
        assertEquals(new BannerSize(320, 50), BannerSize.BANNER);
    }
}
