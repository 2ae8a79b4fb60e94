/*
 * Thin static wrappers forward custom events to the MobclickAgent analytics SDK, plus two helpers
 * built on them. logEventOnce keeps a persisted boolean flag through AppHelper, so its event is
 * sent at most once while that flag stays stored. beginTimedEvent and endTimedEventWithLimit share
 * the lastEventTimes map, so a begin call must come before the matching end call for any duration
 * to be reported.
 */
package app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Start timestamps in milliseconds, keyed by event id; every access synchronizes on the map
     * itself.
     */
    private static final Map<String, Long> lastEventTimes = new HashMap<String, Long>();

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void onEvent(Context context, String event,
            Map<String, String> map) {
        MobclickAgent.onEvent(context, event, map);
    }

    public static void onEventValue(Context context, String event,
            Map<String, String> map, int du) {
        MobclickAgent.onEventValue(context, event, map, du);
    }

    public static void logPage(Context context, String page) {
        // All page views go out under the one event id "page", with the page name as the label, so
        // pages are told apart by label only.
        MobclickAgent.onEvent(context, "page", page);
    }

    /**
     * Reports the event on the first call of this install only.
     */
    public static void logEventOnce(Context context, String event) {
        String key = "once_" + event;
        // The key is prefixed with "once_" to keep it apart from other stored booleans, and the
        // flag is written before the event is sent.
        if (!AppHelper.getBoolean(context, key, false)) {
            AppHelper.saveBoolean(context, key, true);
            MobclickAgent.onEvent(context, event);
        }
    }

    /**
    * 记录事件的开始时间，供 endTimedEvent 计算时长
    */
    public static void beginTimedEvent(Context context, String event) {
        synchronized (lastEventTimes) {
            lastEventTimes.put(event, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static long endTimedEvent(Context context, String event) {
        // With limit 2147483, a duration passes the seconds check up to 2147482 whole seconds,
        // about 24.8 days.
        return endTimedEventWithLimit(context, event, 2147483);
    }

    public static long endTimedEventWithLimit(Context context, String event, int limit) {
        try {
            synchronized (lastEventTimes) {
                Long startTime = lastEventTimes.get(event);
                if (startTime != null) {
                    // Elapsed milliseconds narrowed to int; a start at 10000 and an end at 13500
                    // gives 3500.
                    int duration = (int) (System.currentTimeMillis() - startTime.longValue());
                    // Only positive durations under the limit in whole seconds are reported: with
                    // limit 60, 59999 ms (59 s) is sent and 60000 ms is not. The entry is removed
                    // and the raw duration returned either way.
                    if (duration > 0 && duration / 1000 < limit) {
                        onEventValue(context, event, null, duration);
                    }
                    lastEventTimes.remove(event);
                    return duration;
                }
            }
            // No matching begin call: nothing is reported and 0 is returned.
            return 0;
        } catch (Exception e) {

        }
        return 0;
    }

}
