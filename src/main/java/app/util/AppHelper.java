/*
 * Static helpers that take a Context: typed key-value storage, dp-to-pixel conversion, checks for
 * a tunnel interface or a proxy property, the active network's type name, and launching another
 * installed app. Each storage call opens its preferences file again by name. Writes use apply, so
 * they return before the disk write finishes, while reads in the same process already see the new
 * value. The reflective patch and the VPN check swallow every failure and fall back to doing
 * nothing or to false.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;

public class AppHelper {

    // one preferences file per value type, so that a key never meets a value of another type
    private static SharedPreferences prefs(Context context, String type) {
        // The file name is the package name plus the type, for example a package com.example gives
        // com.example_string, com.example_int and com.example_boolean. A key saved with saveInt is
        // therefore never found by getString.
        return context.getSharedPreferences(context.getPackageName() + "_" + type, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context, "string").edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context, "string").getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context, "int").edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context, "int").getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context, "boolean").edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, "boolean").getBoolean(key, defValue);
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel, for example 10 dp at density 1.5 gives 15
        // and 16 dp at density 2.625 gives 42.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Marks the hidden-API warning as shown, so that the framework never opens its dialog.
     */
    public static void patchReflectiveFlag() {
        try {
            // currentActivityThread is static, so invoke(null) returns this process's
            // ActivityThread instance, and the field is set on that object. If the class, method
            // or field is missing or access is refused, the catch swallows it and the call has no
            // effect.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Throwable e) {
        }
    }

    public static boolean hasVpnInterface() {
        try {
            // Only interfaces that are up count, and only when their name starts with tun, ppp or
            // pptp. A down tun0 gives false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // This is also reached when listing interfaces throws, so an error reads as no VPN.
        return false;
    }

    public static boolean isProxy() {
        // This reads only the JVM property http.proxyHost; null and empty both give false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static String collapseSpaces(String text) {
        // Trims the ends and turns every run of whitespace into one space, so "  A \t  B " becomes
        // "A B". Null gives an empty string.
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    public static String getNetworkName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service or no active network, the result is an empty string
        // instead of null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return NetworkUtil.isPackageInstalled(context, packageName);
    }

    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
