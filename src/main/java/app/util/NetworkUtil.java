/*
 * Helpers for checking connectivity, probing installed packages, launching activities without
 * crashing, building app-market intents, and hashing text or files to hex. The static initializer
 * sets the market package name, the detail and search URL prefixes and the shared MessageDigest
 * from StringDecoder.decode. buildInviteIntent and getMarketSearchIntent append a package name or
 * query to those prefixes and pin the intent to the market package when an activity from it
 * resolves. The digest methods are synchronized because they share one MessageDigest whose state
 * must be consumed by digest() or reset between calls.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cyderix.chipfeels.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import codec.StringDecoder;

public class NetworkUtil {
    /**
     * Package name compared against resolved activities to pick the market app;
     * isTargetAppInstalled also checks it.
     */
    private static String marketPackage = "";
    public static String detailUrlPrefix = "";
    private static String searchUrlPrefix = "";
    /**
     * Lowercase hex alphabet indexed by a 4-bit nibble value in appendHexByte.
     */
    protected static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Shared stateful digest, used only by the synchronized digest methods so concurrent hashes do
     * not mix their updates.
     */
    protected static MessageDigest digest = null;

    static {
        marketPackage = StringDecoder.decode(new byte[]{}, "");
        detailUrlPrefix = StringDecoder.decode(new byte[]{}, "");
        searchUrlPrefix = StringDecoder.decode(new byte[]{}, "");
        try {
            // If the algorithm lookup throws NoSuchAlgorithmException, digest stays null.
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        // An available active network is required before scanning further; after that, true is
        // returned as soon as any listed network is found connected.
        if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // a VPN alone does not count as a connection
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            }
            int length = allNetworkInfo.length;
            int i = 0;
            // The loop advances only past disconnected entries and returns at the first connected
            // one; an empty array falls through to false.
            while (i < length) {
                if (!allNetworkInfo[i].isConnected()) {
                    i++;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasActiveConnection(Context context) {
        // Before Lollipop only the Wi-Fi and mobile entries are checked, and either being
        // connected gives true. From Lollipop on, any connected network counts, VPN included,
        // unlike in isNetworkConnected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    return true;
                }
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    return true;
                }
                if (wifiInfo != null && mobileInfo != null && (!wifiInfo.isConnected() || !mobileInfo.isConnected())
                        && (!wifiInfo.isConnected() || mobileInfo.isConnected()) && !wifiInfo.isConnected()) {
                    mobileInfo.isConnected();
                }
            }
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager != null) {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            for (int i = 0; i < allNetworks.length; i++) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTargetAppInstalled(Context context) {
        return isPackageInstalled(context, marketPackage);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or an empty package name gives false at once; otherwise a successful
        // getPackageInfo means installed, and NameNotFoundException means not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Context createPackageContextOrNull(Context context, String packageName) {
        try {
            // CONTEXT_IGNORE_SECURITY loads the other package's context regardless of signature; a
            // null context or a lookup failure yields null instead of an exception.
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException | PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            // Install time in epoch milliseconds, or 0 when the package is not found.
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (intent != null) {
            // A null intent does nothing, and any launch failure, such as no matching activity, is
            // swallowed.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
            }
        }
    }

    public static Intent getInviteIntent(Context context, String packageName) {
        // The network is always checked first, so the result is null when offline.
        return buildInviteIntent(context, packageName, true);
    }

    public static Intent getMarketSearchIntent(Context context, String query, boolean checkNetwork) {
        if (checkNetwork) {
            if (!isNetworkConnected(context)) {
                return null;
            }
        }
        // The query is appended to searchUrlPrefix exactly as given.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(new StringBuilder("").append(searchUrlPrefix).append(query).toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // If an activity from marketPackage can handle the intent, it is targeted explicitly;
        // otherwise the intent is returned implicit, so any handler or none may take it.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, marketPackage)) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                return intent;
            }
        }
        return intent;
    }

    public static Intent buildInviteIntent(Context context, String targetPackage, boolean checkNetwork) {
        if (checkNetwork) {
            if (!isNetworkConnected(context)) {
                return null;
            }
        }
        String packageName = context.getPackageName();
        String inviteCode = "";
        // Drops the first four characters of this app's package name, then turns dots into
        // underscores: "org.demo.app" becomes "demo.app" and then "demo_app". Names of four
        // characters or fewer are kept whole.
        String shortName = packageName.length() > 4 ? packageName.substring(4, packageName.length()) : packageName;
        String underscoredName = shortName.replace('.', '_');
        // Only a non-empty target that differs from this app changes the URL. It then becomes the
        // target plus a StringDecoder string and the underscored name, followed by a second such
        // string and App.INVITE_CODE when that code is non-empty. Otherwise the detail URL uses
        // this app's own package name.
        if (!TextUtils.isEmpty(targetPackage)) {
            if (!TextUtils.equals(targetPackage, context.getPackageName())) {
                StringBuilder sb = new StringBuilder();
                sb.append(targetPackage);
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                sb.append(underscoredName);
                String target = sb.toString();
                inviteCode = App.INVITE_CODE;
                if (!TextUtils.isEmpty(inviteCode)) {
                    StringBuilder withCode = new StringBuilder();
                    withCode.append(target);
                    withCode.append(StringDecoder.decode(new byte[]{}, ""));
                    withCode.append(inviteCode);
                    target = withCode.toString();
                }
                packageName = target;
            }
        }
        // Same market pinning as in getMarketSearchIntent.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(new StringBuilder("").append(detailUrlPrefix).append(packageName).toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, marketPackage)) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                return intent;
            }
        }
        return intent;
    }

    /**
     * Reads the whole stream as text in the platform default charset, 1024 chars at a time,
     * stopping at the first read that returns 0 or -1.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder("");
        try {
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
        } catch (Throwable t) {
            // Both readers are closed on both paths, and a close failure is ignored, so the caller
            // sees either the original throwable or the text.
            try {
                bufferedReader.close();
                inputStreamReader.close();
            } catch (IOException e) {
            }
            throw t;
        }
        try {
            bufferedReader.close();
            inputStreamReader.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    public static boolean matchesDigest(String text, String expectedDigest) {
        return digestString(text).equals(expectedDigest);
    }

    public static String digestString(String text) {
        // The bytes use the platform default charset, so the digest of non-ASCII text depends on
        // it.
        return digestBytes(text.getBytes());
    }

    public static synchronized String digestFile(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Resets so partly fed bytes do not carry into the next hash on the shared digest.
            digest.reset();
            throw e;
        } finally {
            fileInputStream.close();
        }
        // digest() also resets the shared instance for the next caller.
        return toHex(digest.digest());
    }

    public static synchronized String digestBytes(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        return encodeHex(bytes, 0, bytes.length);
    }

    private static String encodeHex(byte[] bytes, int offset, int length) {
        // Capacity is two hex characters per byte.
        StringBuffer stringBuffer = new StringBuffer(length * 2);
        int end = length + offset;
        while (offset < end) {
            appendHexByte(bytes[offset], stringBuffer);
            offset++;
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer stringBuffer) {
        // High nibble first: byte 0xA7 (-89) gives (b & 240) >> 4 = 10, which is 'a', and b & 15 =
        // 7, which is '7'.
        stringBuffer.append(HEX_DIGITS[(b & 240) >> 4]);
        stringBuffer.append(HEX_DIGITS[b & 15]);
    }
}
