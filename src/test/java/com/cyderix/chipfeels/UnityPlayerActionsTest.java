/*
 * Calls each game-facing action on a fully set-up player activity and checks what reached
 * Robolectric: toasts, the queue of started activities, the shadow vibrator and files on disk.
 * State built in the shadow package manager decides which branch an action takes, so several tests
 * call once before and once after registering an activity. App.INVITE_CODE and KeyStoreCipher's
 * singleton are static and outlive a test, so tests reset or clear them to stay independent.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import security.KeyStoreCipher;

/** The game's actions: toast, share, feedback, store and app pages, vibration, encryption. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActionsTest {

    /**
     * This package is not installed until installOtherApp registers it, which lets a test compare
     * the not-installed path with the installed one.
     */
    private static final String OTHER_APP = "com.example.other";

    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startUnityPlayer().get();
        // INVITE_CODE is static, so it is reset before every test; only the invite-code test sets
        // its own value.
        App.INVITE_CODE = "";
    }

    /**
     * Each call removes the oldest recorded start, so consecutive calls in one test see the starts
     * in the order they happened, and the result is null once none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The launcher activity is given a MAIN and LAUNCHER filter so that lookups of the package's
     * launcher find OTHER_APP.Main, as installedAppsAreFoundAndOpened expects.
     */
    private void installOtherApp() {
        ComponentName launcher = new ComponentName(OTHER_APP, OTHER_APP + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void toastShowsTheText() {
        activity.chipfeels_toast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFallsBackToSharingTheImageUrlInAChooser() {
        // no app answers to the hidden share target, so the image URL is shared instead of the link
        activity.chipfeels_share("{\"linkUrl\":\"https://example.com/l\",\"imageUrl\":\"https://example.com/i.png\"}");
        // Sharing goes through startActivityForResult, so it sits in the for-result queue rather
        // than the one nextStarted reads.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareHelper.SHARE_REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the URL is read from that inner
        // intent.
        Intent shared = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/i.png", shared.getStringExtra(""));
    }

    @Test
    public void feedbackShowsItsToastWhereNothingTakesTheMail() {
        activity.chipfeels_feedback("log");
        // With nothing registered to take the mail, the action ends in exactly one toast and
        // starts no activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, nextStarted());
    }

    @Test
    public void feedbackBuildsTheMailForAMailApp() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        // The filter's action, category and scheme must match the mail intent the feedback code
        // builds, or resolution fails and the toast branch runs instead.
        IntentFilter filter = new IntentFilter("");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);

        activity.chipfeels_feedback("crash in Level.load");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mailData = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
        // Every piece of the report must appear URI-encoded in the mail data; each part doubles as
        // the assertion message, so a failure names the missing piece.
        for (String part : new String[]{BuildConfig.VERSION_NAME, activity.getPackageName(),
                activity.getResources().getConfiguration().locale.toString(), activity.getString(R.string.feedback_text), "crash in Level.load"}) {
            assertTrue(part, mailData.contains(Uri.encode(part)));
        }
    }

    @Test
    public void storePagesOpenTheStoreIntent() {
        // Both calls open the store on this app's own package, and each intent's data string is
        // checked to be exactly the package name.
        activity.chipfeels_openAppInGooglePlay();
        assertEquals(activity.getPackageName(), nextStarted().getDataString());
        activity.chipfeels_rateStar();
        assertEquals(activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void storePageOfAnotherAppCarriesTheInviteCode() {
        App.INVITE_CODE = "inv42";
        activity.chipfeels_openAppInGooglePlayByPg(OTHER_APP);
        // the parameter names are hidden: the package, the app's own name and the code follow each other
        assertEquals(OTHER_APP + "cyderix_chipfeels" + "inv42", nextStarted().getDataString());
    }

    @Test
    public void updateAppOfItselfOpensTheUrlOrTheStore() {
        // The changelog field names the package to update; for this app's own package a given url
        // opens directly, and without one the store page for the package opens.
        activity.chipfeels_updateApp("{\"changelog\":\"com.cyderix.chipfeels\",\"url\":\"https://example.com/apk\"}");
        assertEquals("https://example.com/apk", nextStarted().getDataString());
        activity.chipfeels_updateApp("{\"changelog\":\"com.cyderix.chipfeels\"}");
        assertEquals(activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void updateAppOfAnotherAppOpensItWhenInstalled() {
        // While the other app is missing the url opens; after installOtherApp the same call
        // launches that app instead, so the installed check comes first.
        activity.chipfeels_updateApp("{\"changelog\":\"" + OTHER_APP + "\",\"url\":\"https://example.com/apk\"}");
        assertEquals("https://example.com/apk", nextStarted().getDataString());
        installOtherApp();
        activity.chipfeels_updateApp("{\"changelog\":\"" + OTHER_APP + "\",\"url\":\"https://example.com/apk\"}");
        assertEquals(OTHER_APP, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void webPageOpensTheUrl() {
        activity.chipfeels_openWebPage("https://example.com/news");
        assertEquals("https://example.com/news", nextStarted().getDataString());
    }

    @Test
    public void installedAppsAreFoundAndOpened() {
        // The app's own package counts as installed from the start, while OTHER_APP counts only
        // after installOtherApp.
        assertTrue(activity.chipfeels_checkAppInstalled(activity.getPackageName()));
        assertFalse(activity.chipfeels_checkAppInstalled(OTHER_APP));
        installOtherApp();
        activity.chipfeels_openApp(OTHER_APP);
        assertEquals(OTHER_APP + ".Main", nextStarted().getComponent().getClassName());
    }

    @Test
    public void vibratesAfterTheDelayAndCancels() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The 300 is the duration the shadow vibrator later reports; vibration does not start
        // during the call, and it begins without the main looper being idled, so the loop polls
        // with Thread.sleep up to 50 times 20 ms, about one second.
        activity.chipfeels_vibrate(300, 100);
        assertFalse(shadowOf(vibrator).isVibrating());
        for (int wait = 0; wait < 50 && !shadowOf(vibrator).isVibrating(); wait++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // Cancelling takes effect at once, with no wait or looper idle.
        activity.chipfeels_virateCancel();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void encryptedTextComesBackWithItsRandomPart() {
        // The sealed text round-trips only with the same user id and the same random part: with r2
        // in place of r1, or with an empty sealed text, decryption returns an empty string rather
        // than throwing.
        String sealed = activity.chipfeels_encryptedString("u1", "secret", "r1");
        assertNotEquals("", sealed);
        assertFalse(sealed.contains("secret"));
        assertEquals("secret", activity.chipfeels_decryptedString("u1", sealed, "r1"));
        assertEquals("", activity.chipfeels_decryptedString("u1", sealed, "r2"));
        assertEquals("", activity.chipfeels_decryptedString("u1", "", "r1"));
    }

    @Test
    public void theKeyIsKeptInItsKeyStoreFile() throws Exception {
        // KeyStoreCipher keeps a static singleton in its private field instance; clearing it by
        // reflection makes the next call build a new one, so decryption after the second clear
        // works only if the key was written to chipfeels.keystore and loaded back from it.
        Field instance = KeyStoreCipher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        String sealed = activity.chipfeels_encryptedString("u1", "secret", "");
        assertTrue(new File(activity.getFilesDir(), "chipfeels.keystore").exists());
        instance.set(null, null);
        assertEquals("secret", activity.chipfeels_decryptedString("u1", sealed, ""));
        // The decrypt call has set the singleton again, showing the cipher is built lazily on
        // first use.
        assertNotNull(instance.get(null));
    }
}
