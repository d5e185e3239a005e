// Stand-in for the Kantar SpringStreams sensor SDK (not served): keeps the streams it is asked to track, sends nothing.
package de.spring.mobile;

import java.util.Map;

public class Stream {
    private final StreamAdapter adapter;
    private final Map<String, String> attributes;
    private boolean stopped;

    Stream(StreamAdapter adapter, Map<String, String> attributes) {
        this.adapter = adapter;
        this.attributes = attributes;
    }

    public StreamAdapter getAdapter() { return adapter; }
    public Map<String, String> getAttributes() { return attributes; }
    public boolean isStopped() { return stopped; }
    public void stop() { stopped = true; }
}
