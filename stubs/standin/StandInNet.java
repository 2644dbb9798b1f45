/*
 * Stand-in network of this JVM: routes the hosts that the stand-in servers of stubs/ serve (the
 * account server, the tracking server, the analytics receiver) to those servers, in-process; every
 * other host is unknown here, as this machine has no network. Installed once per JVM by the start
 * and the tests.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInNet {

    /** A stand-in server: answers one request with a body (status 200) or null (status 404). */
    public interface Server {
        String answer(String method, String host, String path, Map<String, String> params);
    }

    private static final Map<String, Server> SERVERS = new ConcurrentHashMap<>();
    private static boolean installed;

    private StandInNet() {
    }

    /** Routes requests for host to server from now on in this JVM. */
    public static synchronized void serve(String host, Server server) {
        SERVERS.put(host, server);
        if (installed) {
            return;
        }
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol ->
                    "http".equals(protocol) || "https".equals(protocol) ? new Routing() : null);
        } catch (Error alreadySet) {
            // Another class loader of this JVM installed it: its routing stays in force.
        }
    }

    /** Whether a stand-in server serves host here. */
    public static boolean serves(String host) {
        return host != null && SERVERS.containsKey(host);
    }

    /** Parses a query or form text a=b&c=d into its decoded pairs. */
    private static Map<String, String> parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return into;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return into;
    }

    private static final class Routing extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            Server server = SERVERS.get(u.getHost());
            if (server != null) {
                return new Connection(u, server);
            }
            throw new UnknownHostException(u.getHost());
        }
    }

    private static final class Connection extends HttpURLConnection {
        private final Server server;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private byte[] reply;

        Connection(URL u, Server server) {
            super(u);
            this.server = server;
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() {
            // The buffer is returned even when doOutput is false, unlike HttpURLConnection, which
            // throws ProtocolException then.
            return body;
        }

        @Override
        public int getResponseCode() {
            if (reply == null) {
                Map<String, String> params = parse(url.getQuery(), new LinkedHashMap<>());
                try {
                    parse(body.toString("UTF-8"), params);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                String answer = server.answer(getRequestMethod(), url.getHost(), url.getPath(), params);
                responseCode = answer == null ? HTTP_NOT_FOUND : HTTP_OK;
                reply = answer == null ? new byte[0] : answer.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // A 404 gives a plain IOException in this stub, unlike HttpURLConnection, which throws
            // FileNotFoundException for it.
            if (getResponseCode() != HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            return new ByteArrayInputStream(reply);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
