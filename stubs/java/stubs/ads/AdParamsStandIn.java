// Stand-in for the FreeWheel ad-parameter service (AdParamsApiClient's host): serves the key-values set on it, with an expiry, and keeps the requests.
package stubs.ads;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdParamsStandIn {
    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, Object> params = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final long lifetimeSeconds = 3600;

    public AdParamsStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public AdParamsStandIn start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** A key-value the service hands every device from now on. */
    public void put(String key, Object value) { params.put(key, value); }

    /** The query parameters of each request, in order. */
    public List<Map<String, String>> requests() { return requests; }

    private void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/ads/v1/fwparams")) {
            send(ex, 404, Map.of("success", false));
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!query.containsKey("deviceId")) {
            send(ex, 400, Map.of("success", false));
            return;
        }
        requests.add(query);
        send(ex, 200, Map.of("expires", System.currentTimeMillis() / 1000 + lifetimeSeconds, "params", new HashMap<>(params)));
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
