/*
 * Stand-in for the tracking server (the ad service behind com.solsario.tracking), served inside
 * this JVM through StandInNet at ad.track.example and test.ad.track.example. It answers the
 * service Track.AdSDKServerApi.Report: each event it receives is kept (events()) with its params
 * and parsed properties, shown on the console, and answered {"ret":200,"data":...,"msg":""}.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingServer {

    /** One event as the server received it. */
    public static final class Event {
        public final String host;
        public final Map<String, String> params;
        public final JSONObject properties;

        Event(String host, Map<String, String> params, JSONObject properties) {
            this.host = host;
            this.params = params;
            this.properties = properties;
        }

        public String name() {
            return params.get("event");
        }

        @Override
        public String toString() {
            return name() + " at " + host + " appKey=" + params.get("appKey") + " request_id="
                    + params.get("request_id") + " properties=" + properties;
        }
    }

    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    private static boolean started;

    private TrackingServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StandInNet.Server server = TrackingServer::answer;
        StandInNet.serve("ad.track.example", server);
        StandInNet.serve("test.ad.track.example", server);
    }

    /** The events received so far, oldest first. */
    public static List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    private static String answer(String method, String host, String path, Map<String, String> params) {
        if (!"Track.AdSDKServerApi.Report".equals(params.get("service"))) {
            return null;
        }
        try {
            Event event = new Event(host, params, new JSONObject(params.get("properties")));
            EVENTS.add(event);
            System.out.println("[tracking-server] event " + event);
            return new JSONObject().put("ret", 200)
                    .put("data", new JSONObject().put("event", event.name()).put("request_id", params.get("request_id")))
                    .put("msg", "").toString();
        } catch (JSONException e) {
            return "{\"ret\":400,\"data\":\"\",\"msg\":" + JSONObject.quote("properties: " + e.getMessage()) + "}";
        }
    }
}
