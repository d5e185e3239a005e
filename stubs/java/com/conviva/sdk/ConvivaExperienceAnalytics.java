// Stand-in for the Conviva core SDK 4.x (not served here): keeps session state and the last metrics, sends nothing.
package com.conviva.sdk;

import java.util.HashMap;
import java.util.Map;

public class ConvivaExperienceAnalytics {
    /** Asks the application for fresh metric values. */
    public interface ICallback {
        void update();

        void update(String name);
    }

    protected final Map<String, Object[]> metrics = new HashMap<>();
    protected boolean released;

    public Map<String, Object[]> getMetrics() {
        return metrics;
    }

    public void release() {
        released = true;
    }
}
