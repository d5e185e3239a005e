/*
 * Gathers four int constants in one place: two written as literal numbers and two copied from the
 * style ids of the generated R class.
 */
package app.resources;

/**
 * String resource ids.
 */
public final class StringIds {
    public static final int ID_a = 2132017523;
    public static final int ID_b = 2132017854;
    public static final int dialogTheme = com.caldelin.ott.R.style.dialogTheme;
    public static final int inflaterTheme = com.caldelin.ott.R.style.inflaterTheme;
}
