package drm.license;

/**
 * Both methods ignore their argument, so registering has no effect.
 */
public final class ListenerRegistry {

    // Intentionally a no-op.
    public static void registerListener(DrmListener listener) {
    }

    // Intentionally a no-op.
    public static void unregisterListener(DrmListener listener) {
    }
}
