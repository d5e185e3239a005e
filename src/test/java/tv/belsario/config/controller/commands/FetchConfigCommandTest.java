/*
 * Runs FetchConfigCommand against a local HttpServer with two routes. "/config" answers 200 with a
 * JSON body, and "/missing" answers 404 with a plain-text message. fetch() builds a command for a
 * path on the server's port and records each callback as "ok …" or "failed …". It then sleeps and
 * idles the main looper until a result arrives or about 5 s pass. The test expects exactly one
 * result per call.
 */
package tv.belsario.config.controller.commands;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class FetchConfigCommandTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; fetch reads it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"appId\":\"tv\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the bytes written, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            byte[] body = "no such config".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Zero seconds: the server stops without waiting for open exchanges.
        server.stop(0);
    }

    private List<String> fetch(String path) throws InterruptedException {
        List<String> results = new ArrayList<>();
        new FetchConfigCommand("http://127.0.0.1:" + server.getAddress().getPort() + path).execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String json) {
                results.add("ok " + json);
            }

            @Override
            public void onFailure(BelsarioError error) {
                results.add("failed " + error.getMessage());
            }
        });
        // The client reads on a background thread and answers on the main looper.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            // At most 250 rounds of 20 ms; an empty list comes back if no callback arrived.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    /** The config JSON reaches the callback; an error status hands over the server's message. */
    @Test
    public void configBodyOrServerErrorReachesTheCallback() throws Exception {
        assertEquals(List.of("ok {\"appId\":\"tv\"}"), fetch("/config"));
        // The failure message is the 404 body text, so the command passes the server's body
        // through as the error message.
        assertEquals(List.of("failed no such config"), fetch("/missing"));
    }
}
