/*
 * Holds drawable ids for the left navigation tab icons, two per section: home, leagues, shows and
 * settings each have a selected and an unselected drawable. The private constructor keeps the
 * class from being instantiated.
 */
package app.image;

import com.caldelin.ott.R;

/**
 * The left nav's tab icons, a selected and an unselected one per section (TabIcons).
 */
public final class TabIconRes {
    public static final int homeSelected = R.drawable.tab_icon_home_selected;
    public static final int homeUnselected = R.drawable.tab_icon_home;
    public static final int leaguesSelected = R.drawable.tab_icon_leagues_selected;
    public static final int leaguesUnselected = R.drawable.tab_icon_leagues;
    public static final int showsSelected = R.drawable.tab_icon_shows_selected;
    public static final int showsUnselected = R.drawable.tab_icon_shows;
    public static final int settingsSelected = R.drawable.tab_icon_settings_selected;
    public static final int settingsUnselected = R.drawable.tab_icon_settings;

    private TabIconRes() {
    }
}
