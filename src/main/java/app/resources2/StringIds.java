package app.resources2;

/**
 * A single string id, inlined into callers at compile time.
 */
public final class StringIds {
    public static final int stringIdA = 2132148242;
}
