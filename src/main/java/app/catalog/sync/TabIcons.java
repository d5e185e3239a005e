/*
 * Maps a navigation section to its selected or unselected tab icon resource, boxed as an Integer;
 * only home, leagues, shows and settings have icons, and any other section gives null.
 */
package app.catalog.sync;

import app.activevideo.NavSection;
import app.image.TabIconRes;

public final class TabIcons {
    public static final Integer getSelectedIcon(NavSection navSection) {
        return selectedIconRes(navSection);
    }

    public static final Integer getUnselectedIcon(NavSection navSection) {
        return unselectedIconRes(navSection);
    }

    /**
     * A null navSection throws NullPointerException at the switch instead of returning null.
     */
    private static final Integer selectedIconRes(NavSection navSection) {
        int i;
        switch (navSection) {
            case HOME:
                i = TabIconRes.homeSelected;
                break;
            case LEAGUES:
                i = TabIconRes.leaguesSelected;
                break;
            case SHOWS:
                i = TabIconRes.showsSelected;
                break;
            case SETTINGS:
                i = TabIconRes.settingsSelected;
                break;
            // Callers must handle null for sections outside the four tab entries.
            default:
                return null;
        }
        return Integer.valueOf(i);
    }

    /**
     * Mirrors selectedIconRes with the unselected resources; a section added to one switch needs
     * the same case in the other.
     */
    private static final Integer unselectedIconRes(NavSection navSection) {
        int i;
        switch (navSection) {
            case HOME:
                i = TabIconRes.homeUnselected;
                break;
            case LEAGUES:
                i = TabIconRes.leaguesUnselected;
                break;
            case SHOWS:
                i = TabIconRes.showsUnselected;
                break;
            case SETTINGS:
                i = TabIconRes.settingsUnselected;
                break;
            default:
                return null;
        }
        return Integer.valueOf(i);
    }
}
