/*
 * Mirrors style resource ids from the app's generated R class as static int fields, each holding
 * the id of the style with the same name.
 */
package app.resources2;

/**
 * Style resource ids.
 */
public final class StyleIds {
    public static final int authLoginDialog = com.caldelin.ott.R.style.authLoginDialog;
    public static final int dialogTheme = com.caldelin.ott.R.style.dialogTheme;
    public static final int liveLineLeagueAppearance = com.caldelin.ott.R.style.liveLineLeagueAppearance;
    public static final int textAppearance = com.caldelin.ott.R.style.textAppearance;
    public static final int upcomingEvent = com.caldelin.ott.R.style.upcomingEvent;
    public static final int watchTimeoutPrompt = com.caldelin.ott.R.style.watchTimeoutPrompt;
    /**
     * The last four fields keep the same one-to-one mapping; their order here has no effect on the
     * ids.
     */
    public static final int vsStyle = com.caldelin.ott.R.style.vsStyle;
    public static final int teamNameStyle = com.caldelin.ott.R.style.teamNameStyle;
    public static final int leagueNameStyle = com.caldelin.ott.R.style.leagueNameStyle;
    public static final int gameDetailStyle = com.caldelin.ott.R.style.gameDetailStyle;
}
