/*
 * Holds process-wide mutable state in public static fields: the callback for results, the current
 * activity and its class, decoded string keys, and one shared Gson instance. Nothing is
 * synchronized, so concurrent writers can overwrite each other.
 */
package app.state;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.callback.ResultCallback;
import codec.StringDecoder;

public class AppState {

    public static ResultCallback callback;
    public static Activity currentActivity;
    public static final String keyOne = StringDecoder.decode(new byte[]{}, ""), keyTwo = StringDecoder.decode(new byte[]{}, ""),
            keyThree = StringDecoder.decode(new byte[]{}, ""), keyFour = StringDecoder.decode(new byte[]{}, ""),
            keyFive = StringDecoder.decode(new byte[]{}, ""), keySix = StringDecoder.decode(new byte[]{}, ""), emptyValue = StringDecoder.decode(new byte[]{}, "");
    public static final String keySeven = StringDecoder.decode(new byte[]{}, ""), keyEight = StringDecoder.decode(new byte[]{}, "");
    public static Class activityClass = null;
    public static Gson gson = new GsonBuilder().create();

    /**
     * Stores the activity and caches its class. A null argument throws NullPointerException at
     * getClass, after the field has already been set to null.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        AppState.currentActivity = currentActivity;
        activityClass = AppState.currentActivity.getClass();
    }

    public static void setCallback(ResultCallback callback) {
        AppState.callback = callback;
    }

}
