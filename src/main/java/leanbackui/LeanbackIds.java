package leanbackui;

/**
 * Leanback's own resource ids that the sports shell looks up.
 */
public final class LeanbackIds {
    /** The grid of header rows (the id leanback gives its headers grid; the left nav's grid uses it). */
    public static final int headersGrid = androidx.leanback.R.id.browse_headers;
}
