/*
 * Stand-in for the analytics receiver that the account SDK reports to (DodCoreConfig.m_shushuReportUrl),
 * served inside this JVM through StandInNet at public.upload.tga.gamesdk.example. It reads the form
 * of WebApiImpl.sendJsonPost (appid, and data: one event's JSON), keeps each event (events()),
 * shows it on the console and answers {"code":0,...}; a missing data, or one that is not JSON, is
 * not found (404).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsServer {

    /** One event as the receiver got it: the form's appid and the event's JSON. */
    public static final class Event {
        public final String appid;
        public final JSONObject data;

        Event(String appid, JSONObject data) {
            this.appid = appid;
            this.data = data;
        }

        public String name() {
            return data.optString("#event_name");
        }

        @Override
        public String toString() {
            return name() + " appid=" + appid + " properties=" + data.optString("properties");
        }
    }

    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    private static boolean started;

    private AnalyticsServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StandInNet.serve("public.upload.tga.gamesdk.example", AnalyticsServer::answer);
    }

    /** The events received so far, oldest first. */
    public static List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    private static String answer(String method, String host, String path, Map<String, String> params) {
        if (params.get("data") == null) {
            return null;
        }
        try {
            Event event = new Event(params.get("appid"), new JSONObject(params.get("data")));
            EVENTS.add(event);
            System.out.println("[analytics-server] " + event);
            return new JSONObject().put("code", 0).put("event", event.name()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
