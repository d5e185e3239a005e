/*
 * Turns a layout resource id and an inflated root view into the data-binding object for that
 * layout. getDataBinder first translates the resource id through INTERNAL_LAYOUT_ID_LOOKUP into a
 * local LAYOUT_ number. It then checks that the root's tag reads layout/NAME_0 for that same
 * layout before it constructs the layout's binding class with the given component. A layout
 * missing from the lookup gives null rather than an error, while a known layout with a missing or
 * wrong tag throws. The array overload binds only through the first view, and collectDependencies
 * adds the androidx base-adapters mapper.
 */
package com.renvivex.commonui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mapper of the commonui module, in the style the data-binding compiler generates: each layout
 * with bindings has a LAYOUT_ number, and its root carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers only need to be distinct and above zero. Zero is what the lookup returns for
     * an unknown layout, and two equal values would be duplicate case labels in getDataBinder.
     * Gaps such as 40, 41, 50 and 60 are allowed, and declaration order has no effect.
     */
    private static final int LAYOUT_CUSTOMER_SUPPORT = 1;
    private static final int LAYOUT_HOME_PAGE = 2;
    private static final int LAYOUT_WATCH_TIMEOUT_PROMPT = 3;
    private static final int LAYOUT_LIVE_ITEM = 4;
    private static final int LAYOUT_DVR_ITEM = 5;
    private static final int LAYOUT_SIGN_IN_ACTION = 6;
    private static final int LAYOUT_ROW_ITEM = 7;
    private static final int LAYOUT_ALL_SHOWS = 8;
    private static final int LAYOUT_AUTH_LOGIN = 9;
    private static final int LAYOUT_SWIMLANE_HEADER = 10;
    private static final int LAYOUT_HIGHLIGHT = 11;
    private static final int LAYOUT_FOUR_ACROSS = 12;
    private static final int LAYOUT_PROMO_HIGHLIGHT = 13;
    private static final int LAYOUT_PROMO_LINK = 14;
    private static final int LAYOUT_SCORES_VIDEO = 15;
    private static final int LAYOUT_SHOW_INFO_ACTION = 16;
    private static final int LAYOUT_CIRCLE_TAG = 40;
    private static final int LAYOUT_LEAGUE_TAG = 41;
    private static final int LAYOUT_LEAGUES = 17;
    private static final int LAYOUT_SETTINGS = 18;
    private static final int LAYOUT_UPCOMING_EVENT = 50;
    private static final int LAYOUT_FRAGMENT_HOME = 60;

    /**
     * Keys are R.layout resource ids and values are the LAYOUT_ numbers above. The constructor
     * argument is only a starting capacity, since SparseIntArray grows as entries are put.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

    static {
        // Each of the 22 layouts that getDataBinder can bind needs a put here; a layout with a
        // switch case but no entry would still give null. Put order does not matter, because
        // SparseIntArray keeps its keys sorted.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.customer_support, LAYOUT_CUSTOMER_SUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.home_page, LAYOUT_HOME_PAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.watch_timeout_prompt, LAYOUT_WATCH_TIMEOUT_PROMPT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.live_item, LAYOUT_LIVE_ITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.dvr_item, LAYOUT_DVR_ITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.sign_in_action, LAYOUT_SIGN_IN_ACTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.row_item, LAYOUT_ROW_ITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.all_shows, LAYOUT_ALL_SHOWS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.auth_login, LAYOUT_AUTH_LOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.swimlane_header, LAYOUT_SWIMLANE_HEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.show_info_action, LAYOUT_SHOW_INFO_ACTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.upcoming_event, LAYOUT_UPCOMING_EVENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.scores_video, LAYOUT_SCORES_VIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.promo_link, LAYOUT_PROMO_LINK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.promo_highlight, LAYOUT_PROMO_HIGHLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.four_across, LAYOUT_FOUR_ACROSS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.highlight, LAYOUT_HIGHLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.circle_tag, LAYOUT_CIRCLE_TAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.league_tag, LAYOUT_LEAGUE_TAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.leagues, LAYOUT_LEAGUES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.settings, LAYOUT_SETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.caldelin.ott.R.layout.fragment_home, LAYOUT_FRAGMENT_HOME);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an id with no entry, so 0 stands for a layout this
        // mapper does not handle. Example: home_page maps to 2, passes the check below and is then
        // matched by its tag. An unlisted layout gets 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read from the root view that was passed in. A root without a tag cannot
            // be matched, so it fails outright instead of returning null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag string for its own layout, including the _0
            // suffix. A view inflated from another layout, or tagged differently, throws
            // IllegalArgumentException with the received tag, so a mismatch shows up at binding
            // time.
            switch (localizedLayoutId) {
                // Case order has no effect because the switch matches on value, so circle_tag (40)
                // can come before customer_support (1).
                case LAYOUT_CIRCLE_TAG: {
                    if ("layout/circle_tag_0".equals(tag)) {
                        return new binding.CircleTagBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for circle_tag is invalid. Received: " + tag);
                }
                case LAYOUT_LEAGUE_TAG: {
                    if ("layout/league_tag_0".equals(tag)) {
                        return new databinding.LeagueTagBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for league_tag is invalid. Received: " + tag);
                }
                case LAYOUT_CUSTOMER_SUPPORT: {
                    if ("layout/customer_support_0".equals(tag)) {
                        return new binding.CustomerSupportBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_support is invalid. Received: " + tag);
                }
                case LAYOUT_HOME_PAGE: {
                    if ("layout/home_page_0".equals(tag)) {
                        return new homebinding.HomePageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_page is invalid. Received: " + tag);
                }
                case LAYOUT_WATCH_TIMEOUT_PROMPT: {
                    if ("layout/watch_timeout_prompt_0".equals(tag)) {
                        return new databinding.WatchTimeoutPromptBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for watch_timeout_prompt is invalid. Received: " + tag);
                }
                case LAYOUT_LIVE_ITEM: {
                    if ("layout/live_item_0".equals(tag)) {
                        return new app.home.binding.LiveItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for live_item is invalid. Received: " + tag);
                }
                case LAYOUT_DVR_ITEM: {
                    if ("layout/dvr_item_0".equals(tag)) {
                        return new app.home.binding.DvrItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dvr_item is invalid. Received: " + tag);
                }
                case LAYOUT_SIGN_IN_ACTION: {
                    if ("layout/sign_in_action_0".equals(tag)) {
                        return new app.home.binding.SignInActionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for sign_in_action is invalid. Received: " + tag);
                }
                case LAYOUT_ROW_ITEM: {
                    if ("layout/row_item_0".equals(tag)) {
                        return new app.home.binding.RowItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_item is invalid. Received: " + tag);
                }
                case LAYOUT_SWIMLANE_HEADER: {
                    if ("layout/swimlane_header_0".equals(tag)) {
                        return new app.home.binding.SwimlaneHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for swimlane_header is invalid. Received: " + tag);
                }
                case LAYOUT_SHOW_INFO_ACTION: {
                    if ("layout/show_info_action_0".equals(tag)) {
                        return new app.home.binding.ShowInfoActionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for show_info_action is invalid. Received: " + tag);
                }
                case LAYOUT_SCORES_VIDEO: {
                    if ("layout/scores_video_0".equals(tag)) {
                        return new app.home.binding.ScoresVideoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for scores_video is invalid. Received: " + tag);
                }
                case LAYOUT_PROMO_LINK: {
                    if ("layout/promo_link_0".equals(tag)) {
                        return new app.home.binding.PromoLinkBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for promo_link is invalid. Received: " + tag);
                }
                case LAYOUT_PROMO_HIGHLIGHT: {
                    if ("layout/promo_highlight_0".equals(tag)) {
                        return new app.home.binding.PromoHighlightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for promo_highlight is invalid. Received: " + tag);
                }
                case LAYOUT_FOUR_ACROSS: {
                    if ("layout/four_across_0".equals(tag)) {
                        return new app.home.binding.FourAcrossBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for four_across is invalid. Received: " + tag);
                }
                case LAYOUT_HIGHLIGHT: {
                    if ("layout/highlight_0".equals(tag)) {
                        return new app.home.binding.HighlightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for highlight is invalid. Received: " + tag);
                }
                case LAYOUT_ALL_SHOWS: {
                    if ("layout/all_shows_0".equals(tag)) {
                        return new app.home.binding.AllShowsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for all_shows is invalid. Received: " + tag);
                }
                case LAYOUT_AUTH_LOGIN: {
                    if ("layout/auth_login_0".equals(tag)) {
                        return new app.home.binding.AuthLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for auth_login is invalid. Received: " + tag);
                }
                case LAYOUT_UPCOMING_EVENT: {
                    if ("layout/upcoming_event_0".equals(tag)) {
                        return new databinding.UpcomingEventBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for upcoming_event is invalid. Received: " + tag);
                }
                case LAYOUT_LEAGUES: {
                    if ("layout/leagues_0".equals(tag)) {
                        return new app.home.binding.LeaguesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for leagues is invalid. Received: " + tag);
                }
                case LAYOUT_SETTINGS: {
                    if ("layout/settings_0".equals(tag)) {
                        return new app.home.binding.SettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENT_HOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        // fragment_home is bound by HomeViewBinding, not by a class named after
                        // the layout with Impl. A rename on either side has to be made in this
                        // case too.
                        return new app.home.binding.HomeViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
            }
        }
        // Reached when the layout has no entry in the lookup, or when a looked-up number has no
        // case. Every number put above has a case.
        return null;
    }

    /**
     * Only views[0] is used, both for the tag check and for the binding, and any further views are
     * ignored. A null or empty array gives null rather than throwing.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    /**
     * Builds a new list on each call, holding only a new instance of the androidx base-adapters
     * mapper as this mapper's one dependency.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
