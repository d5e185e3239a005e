/*
 * Exposes two string resource ids as constants for analytics tracking code.
 */
package analytics.tracking;

public final class ResourceIds {
    public static final int primaryResId = com.caldelin.ott.R.string.analytics_page_prefix;
    public static final int secondaryResId = com.caldelin.ott.R.string.analytics_deeplink_click_text;
}
