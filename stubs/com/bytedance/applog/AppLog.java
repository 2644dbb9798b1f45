/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog), the analytics SDK: init keeps the config,
 * page resumes and pauses are written to the log once it is set, and the game events of
 * GameReportHelper are kept in memory (events()) and written to the log with their values.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<Map<String, Object>> EVENTS = new CopyOnWriteArrayList<>();
    private static volatile InitConfig config;

    /**
     * Only keeps the config; nothing is sent anywhere, unlike the SDK, which uploads to its
     * servers.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        System.out.println("[AppLog] init " + initConfig);
    }

    public static void onResume(Context context) {
        if (config != null) {
            System.out.println("[AppLog] resume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (config != null) {
            System.out.println("[AppLog] pause " + context.getClass().getName());
        }
    }

    /** The config AppLog.init kept, or null before init. */
    public static InitConfig getConfig() {
        return config;
    }

    /** The events reported so far, oldest first; each holds "event" and the event's values. */
    public static List<Map<String, Object>> events() {
        return new ArrayList<>(EVENTS);
    }

    /** Records an event given as its name followed by name, value pairs. */
    static void record(String event, Object... pairs) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        System.out.println("[AppLog] " + event + " " + values);
        values.put("event", event);
        EVENTS.add(values);
    }
}
