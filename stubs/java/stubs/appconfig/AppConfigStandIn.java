// Stand-in for the sports app's configuration service (BuildInfo.getConfigUrl): serves the player's tracking configuration set on it, wrapped as the app's config script.
package stubs.appconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class AppConfigStandIn {
    private final HttpServer server;
    private volatile String trackingConfig;

    public AppConfigStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public AppConfigStandIn start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    /** The base URL to give the app as its API host. */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** The tracking configuration (JSON) the config script carries from now on. */
    public void setTrackingConfig(String json) { trackingConfig = json; }

    public void handle(HttpExchange ex) throws IOException {
        String config = trackingConfig;
        int status = config != null && ex.getRequestURI().getPath().endsWith("/config/v1/app") ? 200 : 404;
        byte[] bytes = (status == 200 ? "try{try{" + config + "}catch(e){}}catch(e){}" : "").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/javascript");
        ex.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
