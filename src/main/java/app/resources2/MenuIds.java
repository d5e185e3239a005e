/*
 * Holds two literal int ids plus aliases of the generated R integer resources for navigation
 * timing.
 */
package app.resources2;

public final class MenuIds {
    public static final int menuIdA = 2131427375;
    public static final int menuIdB = 2131427376;
    public static final int navFadeDelay = com.caldelin.ott.R.integer.navFadeDelay;
    public static final int navTransitionDuration = com.caldelin.ott.R.integer.navTransitionDuration;
}
