// Stand-in for the Belsario cast SDK's metrics event name (SDK not served).
package tv.belsario.metrics;

public final class MetricsEvent {
    private final String name;

    public MetricsEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
