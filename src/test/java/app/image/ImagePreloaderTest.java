package app.image;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ImagePreloaderTest {
    /** A hero image is fetched ahead of time at the size the catalog sync asks the image service for. */
    @Test
    public void preloadFetchesTheResizedImage() throws Exception {
        // Thread-safe list, because the server's handler thread adds to it while the test thread
        // reads it.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "resize://http://127.0.0.1:" + server.getAddress().getPort() + "/images/hero.jpg";
            new ImagePreloader(RuntimeEnvironment.getApplication())
                    .onResizeRequested(url, new ResizeCallback.ResizeProperties(640, null, null, 640, 360));
            // Waits up to about 5 s of wall time and advances the main looper each round, in case
            // the fetch starts from work posted there.
            for (int i = 0; i < 500 && requests.isEmpty(); i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }

            assertTrue(requests.toString(), !requests.isEmpty());
            // Parsed so that the path and the query parameters can be checked one by one.
            Uri request = Uri.parse(requests.get(0));
            assertTrue(request.toString(), request.getPath().equals("/images/hero.jpg")
                    && "640".equals(request.getQueryParameter("width")) && "webp".equals(request.getQueryParameter("format")));
        } finally {
            // Stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
