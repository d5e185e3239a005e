/*
 * Six navigation sections; their ordinal order is their declaration order.
 */
package app.activevideo;

public enum NavSection {
    SHOWS,
    SETTINGS,
    LEAGUES,
    SPORTS,
    TAG,
    HOME
}
