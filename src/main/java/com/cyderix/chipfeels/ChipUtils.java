/*
 * Static entry points called from the game side and from other app code. They read device and
 * install facts, open pages, store listings or other apps, share text, send feedback mail, and
 * keep small stored ids and flags. Almost every method reads AppState.currentActivity, so that
 * field must hold a live activity before the first call. Methods that touch the UI or start
 * activities mostly post that work with runOnUiThread. Text constants come from
 * StringDecoder.decode, and stored values go through AppHelper's per-type preference files with
 * App.instance as the context.
 */
package com.cyderix.chipfeels;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.gson.Gson;
import com.ut.device.UTDevice;

import ads.UnityAdBridge;
import app.model2.Banner;
import app.model2.UpdateInfo;
import com.google.gson.reflect.TypeToken;
import app.state.AppState;
import codec.StringDecoder;
import app.util.AppHelper;
import app.util.NetworkUtil;
import app.util.RootDetector;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChipUtils {
    
    /**
     * Used only as the log tag in applyTrackEventTokenMap.
     */
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    public static void showToast(String msg){
        // Posting to the UI thread lets callers on any thread show the toast.
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppState.currentActivity, msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        });
    }

    public static void openUpdatePage(String appInfo){
        // The JSON is parsed on the calling thread. The changelog field is then used as a package
        // name and url as a page address.
        UpdateInfo updateInfo = AppState.gson.fromJson(appInfo, UpdateInfo.class);
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first branch covers three cases: the named package is this app itself,
                    // this app's package equals a decoded constant, or UnityAdBridge reports a
                    // billing test package. Here the app is never launched and the page or invite
                    // intent opens instead.
                    if (TextUtils.equals(updateInfo.getChangelog(), AppState.currentActivity.getPackageName()) ||
                            TextUtils.equals(AppState.currentActivity.getPackageName(), StringDecoder.decode(new byte[]{},"")) ||
                            UnityAdBridge.getInstance().isBillingTestPackName(App.instance)) {
                        // With no url, NetworkUtil.buildInviteIntent builds the intent; when it
                        // gives null, nothing opens.
                        if (TextUtils.isEmpty(updateInfo.getUrl())) {
                            Intent intent = NetworkUtil.buildInviteIntent(AppState.currentActivity, updateInfo.getChangelog(),false);
                            if (intent != null) {
                                AppState.currentActivity.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{},""), Uri.parse(updateInfo.getUrl()));
                            AppState.currentActivity.startActivity(intent);
                        }
                    } else {
                        // For another package, launching it directly wins. The invite intent or
                        // url is only a fallback when no launch intent exists.
                        Intent launchIntent = AppState.currentActivity.getPackageManager().getLaunchIntentForPackage(updateInfo.getChangelog());
                        if (launchIntent == null) {
                            if (TextUtils.isEmpty(updateInfo.getUrl())) {
                                Intent intent = NetworkUtil.buildInviteIntent(AppState.currentActivity, updateInfo.getChangelog(),false);
                                if (intent != null) {
                                    AppState.currentActivity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(StringDecoder.decode(new byte[]{},""), Uri.parse(updateInfo.getUrl()));
                                AppState.currentActivity.startActivity(intent);
                            }
                        } else {
                            AppState.currentActivity.startActivity(launchIntent);
                        }
                    }
                }catch (Exception e){
                    // Any failure to start an activity, for example no handler for the intent, is
                    // printed and swallowed here.
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isRoot(){
        return RootDetector.isDeviceRooted();
    }

    public static boolean isVpnConnected(){
        return AppHelper.hasVpnInterface();
    }

    public static boolean isProxy(){
        return AppHelper.isProxy();
    }

    public static String getAid(){
        // The ids are tried in order: the Adjust adid, then the stored id, then the secure Android
        // id. The first two each poll up to 30 times at 100 ms, so the caller can block for about
        // 6 seconds and must not be the UI thread.
        String adId = getAdid();
        if(!TextUtils.isEmpty(adId)){
            return adId;
        }
        String id = getIdWithRetry();
        if(!TextUtils.isEmpty(id)){
            return id;
        }
        return getSecureAndroidId();
    }

    public static String getUmid(){
        return UTDevice.getUtdid(AppState.currentActivity);
    }

    public static String getHash(){
        Context context = AppState.currentActivity;
        if(context == null){
            return "";
        }
        // Returns an empty string when there is no current activity. hash stays null when building
        // the digest throws one of the caught exceptions.
        PackageInfo packageInfo = null;
        String hash = null;
        {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is used.
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

            ByteArrayInputStream in = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certificateFactory = null;
            try {
                // The certificate type and, below, the digest algorithm are decoded constants. The
                // digest covers the whole encoded certificate.
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{},""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate x509Cert = null;
            try {
                x509Cert = (X509Certificate) certificateFactory.generateCertificate(in);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            try {
                // NO_WRAP keeps the Base64 text on one line, with no trailing newline.
                hash = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{},""))
                        .digest(x509Cert.getEncoded()),Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    public static String getChannel(){
        return StringDecoder.decode(new byte[]{},"");
    }

    public static int getSdkInt(){
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage(){
        return AppState.currentActivity.getResources().getConfiguration().locale.toString();
    }

    public static String getDeviceFactory(){
        return AppHelper.collapseSpaces(Build.MANUFACTURER);
    }

    public static String getDeviceModel(){
        return AppHelper.collapseSpaces(Build.MODEL);
    }

    public static String getNetworkType(){
        return AppHelper.getNetworkName(AppState.currentActivity);
    }

    public static boolean shouldUseMainIntent() {
        // isProdBuild returns true, so this returns false and the test-build branch is not
        // reached.
        if (isProdBuild()) return false;
        else if (isTestBuild()) return true;
        return false;
    }

    public static boolean isTestBuild() {
        // The result depends only on whether the two decoded constants are equal.
        return TextUtils.equals(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
    }

    public static boolean isExtraEventEnabled() {
        // isProdBuild returns true, so this is false.
        return !isProdBuild() && !isTestBuild();
    }

    public static void share(String data) {
        // As in openUpdatePage, the JSON is parsed before the UI-thread post.
        Banner banner = new Gson().fromJson(data, Banner.class);
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first attempt shares linkUrl with a decoded title. Only when ShareHelper
                // reports failure does the fallback pass imageUrl and a decoded constant to the
                // clipboard helper, then share imageUrl with no title.
                boolean canShare = ShareHelper.shareText(AppState.currentActivity, StringDecoder.decode(new byte[]{},""), banner.linkUrl);
                if (!canShare) {
                    ShareHelper.copyToClipboard(AppState.currentActivity, banner.imageUrl, StringDecoder.decode(new byte[]{},""));

                    ShareHelper.shareText(AppState.currentActivity, null, banner.imageUrl);
                }
            }
        });
    }

    public static void openInGooglePlay(String packageName){
        try {
            // Unlike openUpdatePage, this is not posted to the UI thread. When the invite intent
            // is null, a decoded action and a decoded prefix followed by the package name build
            // the fallback.
            Intent intent = NetworkUtil.buildInviteIntent(AppState.currentActivity, packageName,false);
            if (intent != null) {
                AppState.currentActivity.startActivity(intent);
            }else{
                AppState.currentActivity.startActivity(new Intent(StringDecoder.decode(new byte[]{},"")
                        , Uri.parse(StringDecoder.decode(new byte[]{},"") + packageName)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void sendFeedback(Context context, String email, int subjectId, String text, String inviteCode, String crashLog) {
        // Stays empty if the package lookup fails, and the subject and body then carry no version.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        String appName = context.getString(R.string.app_name);

        // Body layout: the user's text, a blank line, the crash log only when present, then one
        // line each with a decoded label for the invite code, maker and model, OS release,
        // package, version and locale, and a closing blank line.
        String body = text
                + "\n\n";
        if (!TextUtils.isEmpty(crashLog)) {
            body += StringDecoder.decode(new byte[]{},"") + crashLog;
        }
        body += StringDecoder.decode(new byte[]{},"") + inviteCode;
        body += StringDecoder.decode(new byte[]{},"") + Build.MANUFACTURER + " " + Build.MODEL;
        body += StringDecoder.decode(new byte[]{},"") + Build.VERSION.RELEASE;
        body += StringDecoder.decode(new byte[]{},"") + context.getPackageName();
        body += StringDecoder.decode(new byte[]{},"") + versionName;
        body += StringDecoder.decode(new byte[]{},"") + context.getResources().getConfiguration().locale.toString();
        body += "\n\n";

        Intent intent = new Intent(StringDecoder.decode(new byte[]{},""));
        // Each part is escaped with Uri.encode, so spaces, newlines and ampersands in the email,
        // subject or body cannot split the URI. The subject is the app name, a space and the
        // version name.
        Uri data = Uri.parse(StringDecoder.decode(new byte[]{},"") + Uri.encode(email)
                + StringDecoder.decode(new byte[]{},"") + Uri.encode(appName + " " + versionName)
                + StringDecoder.decode(new byte[]{},"") + Uri.encode(body));
        intent.setData(data);

        // If no app handles the intent, a toast is shown instead of calling startActivity, which
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{},"")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{},""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(String title, String info) {
        ShareHelper.copyToClipboard(AppState.currentActivity, title, info);
    }

    public static void openWebPage(String url){
        // Nothing is caught here, so a missing handler or a null url reaches the caller as an
        // exception.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{},""), Uri.parse(url));
        AppState.currentActivity.startActivity(intent);
    }

    public static Boolean isAppInstalled(String packageName){
        // The boxed Boolean keeps whatever NetworkUtil.isPackageInstalled returns.
        return AppHelper.isAppInstalled(AppState.currentActivity, packageName);
    }

    public static void openApp(String packageName){
        // AppHelper.launchApp does nothing when the package has no launch intent.
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.launchApp(AppState.currentActivity,packageName);
            }
        });
    }

    /*
     * 若id为空 一次100毫秒 间隔30次等待
     *
     */
    public static String getIdWithRetry() {
        // The first non-empty stored value wins. After 30 misses, about 3 seconds of sleeping, the
        // result is an empty string.
        int time = 0;
        while (time < 30) {
            try {
                String result = getStoredId();
                if (!TextUtils.isEmpty(result))
                    return result;
                Thread.sleep(100);
                time++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interrupt it reads once more and returns that value, even if it is empty.
                return getStoredId();
            }
        }
        return "";
    }

    public static String getIds() {
        // getAdid can block for up to about 3 seconds before the JSON is built. Any exception
        // makes the result null, not an empty object.
        try {
            String adid = getAdid();
            String androidId = getAndroidId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{},""), adid);
            jsonObject.put(StringDecoder.decode(new byte[]{},""), androidId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAdid(){
        int time = 0;
        // Same polling as getIdWithRetry, but on Adjust.getAdid: up to 30 reads 100 ms apart, then
        // an empty string.
        while (time < 30) {
            try{
                String result = Adjust.getAdid();
                if(!TextUtils.isEmpty(result))
                    return result;
                else
                    Thread.sleep(100);
                time++;
            }catch (InterruptedException e){
                e.printStackTrace();
                // An interrupt cuts the wait short with one last read.
                return Adjust.getAdid();
            }
        }
        return "";
    }

    private static String getAndroidId() {
        return getSecureAndroidId();
    }

    public static String getSecureAndroidId() {
        try {
            // The settings key is a decoded constant. An empty value or any exception gives a
            // decoded fallback instead.
            String value = Settings.Secure.getString(AppState.currentActivity.getContentResolver(), StringDecoder.decode(new byte[]{},""));
            if (TextUtils.isEmpty(value)) {
                value = StringDecoder.decode(new byte[]{},"");
            }
            return value;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{},"");
        }
    }

    private static String getStoredId() {
        // An absent key gives an empty string, which getIdWithRetry treats as not ready yet.
        return AppHelper.getString(App.instance, StringDecoder.decode(new byte[]{},""), "");
    }

    public static String hashString(String text) {
        // getBytes() uses the platform default charset, so identical text gives identical bytes
        // only under the same charset.
        return hashBytes(text.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        final byte[] digest = digest(bytes);
        return toHex(digest);
    }

    private static byte[] digestString(String text) {
        return digest(text.getBytes());
    }
    /**
     * The algorithm name is decoded. If it is unavailable, the input bytes come back unchanged, so
     * hashBytes then hex-encodes the raw input.
     */
    private static byte[] digest(byte[] bytes) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},""));
            messageDigest.update(bytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Lowercase digits, so toHex output is always lowercase.
     */
    protected static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static String toHex(byte[] token) {
        int n = 0;
        final char[] chars = new char[token.length * 2];
        for (byte b : token) {
            // A byte is promoted to int with its sign, so the mask is what keeps only the high
            // nibble. For example, byte -1 gives "ff" and 10 gives "0a", two characters per byte,
            // high nibble first.
            chars[n++] = HEX_DIGITS[(b >>> 4) & 0x0F];
            chars[n++] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }

    public static String getCfc() {
        // A stored value is returned as is, so the bucket is computed once per install and then
        // stays fixed.
        String id = AppHelper.getString(App.instance, StringDecoder.decode(new byte[]{},""), "");
        if (TextUtils.isEmpty(id)) {
            String androidId = ChipUtils.getSecureAndroidId();
            String hash = ChipUtils.hashString(androidId);
            if (TextUtils.isEmpty(hash)) {
                return "";
            }
            // The last hex character of the hash of the secure Android id is kept, giving one of
            // 16 values from 0 to f. For example, a hash ending in 3c gives c.
            id = hash.substring(hash.length() - 1).toLowerCase();
            // Saved under the same decoded key read above, so later calls skip the hashing.
            AppHelper.saveString(App.instance, StringDecoder.decode(new byte[]{},""), id);
        }
        return id;
    }

    public static void applyTrackEventTokenMap(String configJson) {
        try {
            // Expects a JSON object whose values are themselves objects of strings.
            Map<String, Map<String, String>> configMap = App.getGson().fromJson(configJson, new TypeToken<Map<String, Map<String, String>>>() {
            }.getType());
            if (configMap != null && !configMap.isEmpty()) {
                Iterator<Map.Entry<String, Map<String, String>>> entries = configMap.entrySet().iterator();
                Map eventTokens = new HashMap<>();
                while (entries.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = entries.next();
                    // Each outer key maps to the inner value under a decoded field name, or to
                    // null when that field is missing. A null inner object throws and ends up in
                    // the catch below.
                    eventTokens.put(entry.getKey(), entry.getValue().get(StringDecoder.decode(new byte[]{},"")));

                }
                // An empty map is never passed on, so an empty config keeps the existing token
                // map.
                if (!eventTokens.isEmpty()) {
                    UnityAdBridge.getInstance().setTrackEventTokenMap(eventTokens);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a wrong shape is only logged; the message is a decoded constant.
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        }
    }

    /**
     * Caches the answer for the rest of the process.
     */
    private static Boolean cachedFlag = null;
    public static Boolean isFirstLaunch(){
        if(cachedFlag == null){
            // The first read defaults to true. A true result is stored back as false at once, so
            // the next process reads false, while every call in this process keeps returning the
            // cached true.
            cachedFlag = AppHelper.getBoolean(App.instance, StringDecoder.decode(new byte[]{},""), true);
            if(cachedFlag)
                AppHelper.saveBoolean(App.instance, StringDecoder.decode(new byte[]{},""), false);
        }
        return cachedFlag;
    }

    public static String getPlaceholder() {
        return "";
    }

    public static String getEmptyValue() {
        return "";
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static boolean isProdBuild() {
        // This constant fixes shouldUseMainIntent and isExtraEventEnabled to false.
        return true;
    }

}
