/*
 * Thin switch over android.util.Log: every method logs only when the static DEBUG flag is on, and
 * the flag stays false until init sets it.
 */
package app.util;

import android.util.Log;
import codec.StringDecoder;

public class DebugLog {

    private static boolean DEBUG = false;

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Call before logging; until then the single-argument v uses the decoded default tag.
     */
    public static void init(String tag, boolean debug) {
        TAG = tag;
        DEBUG = debug;
    }

    public static void v(String output) {
        if (DEBUG) {
            Log.v(TAG, output);
        }
    }

    public static void v(String tag, String output) {
        if (DEBUG) {
            Log.v(tag, output);
        }
    }

    public static void d(String tag, String output) {
        if (DEBUG) {
            Log.d(tag, output);
        }
    }

    /**
     * The single-argument d and e log with an empty tag rather than TAG; only v(String) uses TAG.
     */
    public static void d(String output) {
        if (DEBUG) {
            Log.d("", output);
        }
    }

    public static void e(String output) {
        if (DEBUG) {
            Log.e("", output);
        }
    }

    public static void e(String tag, String output) {
        if (DEBUG) {
            Log.e(tag, output);
        }
    }
}
