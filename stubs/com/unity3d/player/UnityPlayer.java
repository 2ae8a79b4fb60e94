// Stand-in for the Unity engine's player view: no engine runs here. It logs each message and each
// lifecycle call it receives under the tag "Unity", which is what a run reads.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, "UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }

    private static void received(String call) {
        Log.i(TAG, call);
    }

    public void quit() {
        received("quit");
    }

    public void pause() {
        received("pause");
    }

    public void resume() {
        received("resume");
    }

    public void start() {
        received("start");
    }

    public void stop() {
        received("stop");
    }

    public void lowMemory() {
        received("lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        received("configurationChanged " + configuration);
    }

    public void windowFocusChanged(boolean hasFocus) {
        received("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        received("injectEvent " + event);
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        received("injectEvent " + event);
        return true;
    }
}
