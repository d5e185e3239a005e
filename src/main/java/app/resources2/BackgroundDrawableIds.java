/*
 * Collects the drawable ids for the flag badge backgrounds: airing live, airing soon, final game
 * and a default one, all taken from the app's R class.
 */
package app.resources2;

/**
 * Flag background drawable ids.
 */
public final class BackgroundDrawableIds {
    public static final int flagBackgroundAiringLive = com.caldelin.ott.R.drawable.flag_background_airing_live;
    public static final int flagBackgroundAiringSoon = com.caldelin.ott.R.drawable.flag_background_airing_soon;
    public static final int flagBackgroundDefault = com.caldelin.ott.R.drawable.flag_background_default;
    public static final int flagBackgroundFinalGame = com.caldelin.ott.R.drawable.flag_background_final_game;
}
