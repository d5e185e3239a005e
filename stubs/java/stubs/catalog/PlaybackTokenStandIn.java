// Stand-in for the catalog's playback token service (the playback strategies' token URL): issues a token per request and remembers for whom.
package stubs.catalog;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaybackTokenStandIn {
    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    /** Issued token -> the request body it was issued for (userId, packageCode). */
    private final Map<String, Map<?, ?>> issued = new ConcurrentHashMap<>();

    public PlaybackTokenStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public PlaybackTokenStandIn start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    /** The token URL to put on a playback strategy. */
    public String tokenUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/vms/token/v1"; }

    /** The request body a token was issued for, or null when this service never issued it. */
    public Map<?, ?> issuedFor(String token) { return issued.get(token); }

    private void handle(HttpExchange ex) throws IOException {
        Object body = null;
        if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/vms/token/v1")) {
            body = json.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        if (!(body instanceof Map)) {
            send(ex, 404, Map.of("success", false));
            return;
        }
        String token = UUID.randomUUID().toString();
        issued.put(token, (Map<?, ?>) body);
        send(ex, 200, Map.of("token", token));
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
