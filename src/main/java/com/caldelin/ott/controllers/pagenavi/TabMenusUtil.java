/*
 * Static lookup tables for the five top-level tabs: menu view ids, label strings, fragment and
 * row-presenter choice, coach-mark key, and whether a tab watches the rundown feed. Each table is
 * keyed by a tab's enum name, which also serves as its page id. Tab positions come from
 * tabMenuOrder. getActiveTabbarIndex takes the current page from PageNavigationManager, walks up
 * to its top-level ancestor, and maps that ancestor's page id back to a position.
 */
package com.caldelin.ott.controllers.pagenavi;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRowPresenter;

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.datasources.presenters.CustomListRowPresenter;
import com.caldelin.ott.controllers.datasources.presenters.LiveListRowPresenter;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.tabAbout.AboutFragment;
import com.caldelin.ott.controllers.fragments.tabpages.tabLive.LivePageContainerFragment;

public class TabMenusUtil {
        /**
         * Listed in the same order as tabMenuOrder (News, Shows, Live, Playlists, About), so index
         * i here and getPageId(i) refer to the same tab.
         */
        public static int[] getMenuResourceIds() {
            return new int[] {
                    R.id.tvMenuNews,
                    R.id.tvMenuShows,
                    R.id.tvMenuLive,
                    R.id.tvMenuPlaylists,
                    R.id.tvMenuAbout
            };
        }
        /**
         * String resources in the same order as getMenuResourceIds, so both arrays can be walked
         * with one index.
         */
        public static int[] getMenuStrs() {
            return new int[] {
                    R.string.tab_news,
                    R.string.tab_shows,
                    R.string.tab_live,
                    R.string.tab_playlists,
                    R.string.tab_about
            };
        }
        /**
         * News, Shows and Playlists share RowsFragment, and Live and About get their own
         * fragments. Any other key gets an empty Fragment.
         */
        public static Fragment createTabPageFragment(String menuKey) {
            if (menuKey == TabMenus.tabNews.toString()) {
                return new RowsFragment();
            } else if (menuKey == TabMenus.tabShows.toString()) {
                return new RowsFragment();
            } else if (menuKey == TabMenus.tabLive.toString()) {
                return LivePageContainerFragment.newInstance();
            } else if (menuKey == TabMenus.tabPlaylists.toString()) {
                return new RowsFragment();
            } else if (menuKey == TabMenus.tabAbout.toString()) {
                return new AboutFragment();
            } else {
                return new Fragment();
            }
        }
        /**
         * Only Live gets LiveListRowPresenter. Every other key, unknown ones included, gets
         * CustomListRowPresenter.
         */
        public static ListRowPresenter createListRowPresenter(String menuKey) {
            if (menuKey == TabMenus.tabNews.toString()) {
                return new CustomListRowPresenter();
            } else if (menuKey == TabMenus.tabShows.toString()) {
                return new CustomListRowPresenter();
            } else if (menuKey == TabMenus.tabLive.toString()) {
                return new LiveListRowPresenter();
            } else if (menuKey == TabMenus.tabPlaylists.toString()) {
                return new CustomListRowPresenter();
            } else if (menuKey == TabMenus.tabAbout.toString()) {
                return new CustomListRowPresenter();
            } else {
                return new CustomListRowPresenter();
            }
        }
        /**
         * Shows and Playlists reuse the news key. About and unknown keys return null, which
         * callers must treat as having no coach mark.
         */
        public static String getCoachMarkKey(String menuKey) {
            if (menuKey == TabMenus.tabNews.toString()) {
                return "coachMarkNews";
            } else if (menuKey == TabMenus.tabShows.toString()) {
                return "coachMarkNews";
            } else if (menuKey == TabMenus.tabLive.toString()) {
                return "coachMarkLive";
            } else if (menuKey == TabMenus.tabPlaylists.toString()) {
                return "coachMarkNews";
            } else if (menuKey == TabMenus.tabAbout.toString()) {
                return null;
            } else {
                return null;
            }
        }
        /**
         * True only for News and Live.
         */
        public static boolean doesNeedToObserveRundownFeed(String menuKey) {
            if (menuKey == TabMenus.tabNews.toString()) {
                return true;
            } else if (menuKey == TabMenus.tabShows.toString()) {
                return false;
            } else if (menuKey == TabMenus.tabLive.toString()) {
                return true;
            } else if (menuKey == TabMenus.tabPlaylists.toString()) {
                return false;
            } else if (menuKey == TabMenus.tabAbout.toString()) {
                return false;
            } else {
                return false;
            }
        }

        /**
         * Defines the tab-bar position of each tab. Every index lookup in this class reads it
         * through getTabBarOrderArray.
         */
        private static final TabMenus[] tabMenuOrder = {
                TabMenus.tabNews,
                TabMenus.tabShows,
                TabMenus.tabLive,
                TabMenus.tabPlaylists,
                TabMenus.tabAbout,
        };
        private static final TabMenus[] tabMenuOrderV2 = {
                TabMenus.tabLive,
                TabMenus.tabShows,
                TabMenus.tabNews,
                TabMenus.tabPlaylists,
                TabMenus.tabAbout,
        };
        /**
         * Returns the shared array itself rather than a copy, so a caller writing into it would
         * change tab positions for every lookup.
         */
        public static TabMenus[] getTabBarOrderArray() {
            return tabMenuOrder;
        }
        /**
         * With the current order, 2 gives "tabLive", while -1 or 5 gives null.
         */
        public static String getPageId(int tabIndex) {
            if ((tabIndex < 0) || (tabIndex >= getTabBarOrderArray().length)) {
                return null;
            }
            return getTabBarOrderArray()[tabIndex].toString();
        }
        /**
         * Matching ignores case, so "TABSHOWS" gives 1. A null or unknown id gives -1.
         */
        public static int getTopLevelTabbarIndexByMenuString(String pageId) {   // menuString == pageId(string)
            int menuIndex = -1;
            int tabIndex = 0;
            if (pageId == null) {
                return -1;
            }
            for (TabMenus tabMenu : getTabBarOrderArray()) {
                if (tabMenu.toString().equalsIgnoreCase(pageId)) {
                    return tabIndex;
                }
                tabIndex++;
            }
            return menuIndex;
        }
        /**
         * Resolves the engine's current page id to the index of its top-level tab. It returns -1
         * when that page or its top-level node cannot be found.
         */
        public static int getActiveTabbarIndex() {
            return getTopLevelTabbarIndex(PageNavigationManager.getInstance().getCurrentPageId());
        }
        /**
         * Returns -1 when the page id is null or is not in the navigation tree.
         */
        public static int getTopLevelTabbarIndex(String pageId) {
            int tabbarIndex = -1;

            CNBPageNode pageNode = PageNavigationManager.findPageNode(pageId);
            if (pageNode != null) {
                tabbarIndex = getTopLevelTabbarIndex(pageNode);
            }

            return tabbarIndex;
        }
        /**
         * Requires a non-null node. For example, a page nested under Live has the top-level id
         * "tabLive", which gives index 2. A null top-level node gives -1.
         */
        static int getTopLevelTabbarIndex(CNBPageNode targetPageNode) {
            int tabbarIndex = -1;

            CNBPageNode topLevelNode = targetPageNode.getTopLevelNode();
            if (topLevelNode != null) {
                tabbarIndex = getTopLevelTabbarIndexByMenuString(topLevelNode.getPageId());
            }

            return tabbarIndex;
        }
        public static int getTotalMenuCount() {
            return getTabBarOrderArray().length;
        }
        /**
         * The ordinal equals the tab-bar position only because the enum and tabMenuOrder list the
         * tabs in the same order. Reordering either one makes this disagree with getPageId.
         */
        public static int getTabMenuIndexByTabMenu(TabMenus tabMenu) {
            return tabMenu.ordinal();
        }
        /**
         * Returns null when the current page does not map to any tab, because the index is then
         * -1.
         */
        public static TabMenus getActiveTabbarMenu() {
            TabMenus tabMenu = null;

            int tabIndex = getActiveTabbarIndex();
            if (tabIndex < 0 || tabIndex >= getTotalMenuCount()) {
                tabMenu = null;
            } else {
                tabMenu = getTabBarOrderArray()[tabIndex];
            }

            return tabMenu;
        }
        /**
         * Each constant's name, returned by toString, is used as that tab's page id in the
         * navigation tree.
         */
        public enum TabMenus {
            tabNews,
            tabShows,
            tabLive,
            tabPlaylists,
            tabAbout
        }
}
