/*
 * Re-exports four navigation animation ids from the app's generated R class under shorter names
 * for this package.
 */
package app.resources2;

/**
 * Navigation animation resource ids.
 */
public final class NavAnimations {
    public static final int enter = com.caldelin.ott.R.anim.nav_enter;
    public static final int exit = com.caldelin.ott.R.anim.nav_exit;
    public static final int popEnter = com.caldelin.ott.R.anim.nav_pop_enter;
    public static final int popExit = com.caldelin.ott.R.anim.nav_pop_exit;
}
