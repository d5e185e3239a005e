package app.vri;

/**
 * Intentionally empty class.
 */

public final class EmptyHolder {
    // Nothing should go in here.
}
