// Stand-in for the Kantar SpringStreams sensor SDK (not served): keeps the streams it is asked to track, sends nothing.
package de.spring.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpringStreams {
    private static SpringStreams instance;
    private final List<Stream> streams = new ArrayList<>();
    private boolean debug;

    private SpringStreams() {
    }

    /**
     * This stub ignores site, application and context; the real sensor reports measurements under
     * that site.
     */
    public static synchronized SpringStreams getInstance(String site, String application, Context context) {
        if (instance == null) {
            instance = new SpringStreams();
        }
        return instance;
    }

    public void setDebug(boolean debug) { this.debug = debug; }

    public Stream track(StreamAdapter adapter, Map<String, String> attributes) {
        Stream stream = new Stream(adapter, attributes);
        streams.add(stream);
        return stream;
    }

    public void unload() {
        for (Stream s : streams) {
            s.stop();
        }
        streams.clear();
    }
}
