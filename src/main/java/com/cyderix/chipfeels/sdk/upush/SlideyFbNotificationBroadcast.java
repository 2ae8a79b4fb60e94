/*
 * Handles notification broadcasts. It reads a content string and an action code from the intent's
 * extras. For a click, it records an Analytics event and opens the Activity class held in
 * AppState; for a dismiss, it only writes a debug log. The extra keys are set once in the static
 * block, and the Activity class and current activity come from shared AppState fields.
 */
package com.cyderix.chipfeels.sdk.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.state.AppState;
import codec.StringDecoder;
import app.util.Analytics;
import app.util.DebugLog;

/**
 * ======================================================
 * describe:Notification逻辑处理
 * ======================================================
 */
public class SlideyFbNotificationBroadcast extends BroadcastReceiver {
    /**
     * @param ACTION_CLICK 用户点击消息的回执.
     * @param ACTION_DISMISS 通知滑动去除后.
     */
    public final static int NO_ACTION = -1, ACTION_CLICK = 10, ACTION_DISMISS = 11;

    public static String ACTION_TYPE_KEY = "";
    public static String EXTRA_CONTENT_KEY = "";

    static {
        ACTION_TYPE_KEY = StringDecoder.decode(new byte[]{}, "");
        EXTRA_CONTENT_KEY = StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void onReceive(Context context, Intent fbNtIntent) {
        String msgItem = StringDecoder.decode(new byte[]{}, "");

        if (fbNtIntent.hasExtra(EXTRA_CONTENT_KEY)) {
            msgItem = fbNtIntent.getStringExtra(EXTRA_CONTENT_KEY);
        }

        // Defaults to NO_ACTION, so an intent without the action extra, or with any other code,
        // falls through the switch and does nothing.
        int actionName = NO_ACTION;
        if (fbNtIntent.hasExtra(ACTION_TYPE_KEY)) {
            actionName = fbNtIntent.getIntExtra(ACTION_TYPE_KEY, NO_ACTION);
        }

        switch (actionName) {
            case ACTION_CLICK:
                //点击按键次数统计
                if (AppState.currentActivity!=null){

                    // The event is recorded only while some activity is current, but the target
                    // Activity opens either way.
                    Analytics.onEvent(AppState.currentActivity, StringDecoder.decode(new byte[]{}, ""), msgItem);
                }

                DebugLog.d(StringDecoder.decode(new byte[]{}, ""));

                startTargetActivity(context, msgItem);
                break;
            case ACTION_DISMISS:
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""));
                break;
        }
    }

    /**
     * Does nothing when no Activity class is set. FLAG_ACTIVITY_NEW_TASK is required to start an
     * activity from a receiver's context; CLEAR_TOP closes any activities above an existing
     * instance, and RESET_TASK_IF_NEEDED brings that task to the front.
     */
    private void startTargetActivity(Context context, String msgItem) {
        // 打开自定义的Activity
        if (AppState.activityClass != null) {
            Intent i = new Intent(context, AppState.activityClass);
            // Null or empty content is not attached, so the opened Activity sees the extra only
            // when there is text.
            if (!TextUtils.isEmpty(msgItem)) {
                i.putExtra(StringDecoder.decode(new byte[]{}, ""), msgItem);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(i);
        }
    }
}
