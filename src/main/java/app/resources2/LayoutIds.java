/*
 * Maps short field names to the app's layout resource ids so that other code can refer to layouts
 * without naming R directly. Most fields are camelCase forms of the layout names. The binding
 * classes inflate through three of them: signInAction, swimlaneHeader and showInfoAction. Some
 * field names differ from their layout names, so check the right-hand side before reusing one.
 */
package app.resources2;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
    public static final int allShows = com.caldelin.ott.R.layout.all_shows;
    /**
     * The field name adds Fragment, but it points at the layout auth_login.
     */
    public static final int authLoginFragment = com.caldelin.ott.R.layout.auth_login;
    public static final int carouselPageIndicator = com.caldelin.ott.R.layout.carousel_page_indicator;
    public static final int circleTag = com.caldelin.ott.R.layout.circle_tag;
    public static final int customerSupport = com.caldelin.ott.R.layout.customer_support;
    public static final int deeplinkView = com.caldelin.ott.R.layout.deeplink_view;
    public static final int dvrVideoItemCell = com.caldelin.ott.R.layout.dvr_video_item_cell;
    public static final int dvrItem = com.caldelin.ott.R.layout.dvr_item;
    public static final int exitDialog = com.caldelin.ott.R.layout.exit_dialog;
    /**
     * homePageLayout points at the layout home_page.
     */
    public static final int homePageLayout = com.caldelin.ott.R.layout.home_page;
    public static final int leagueTagItemCell = com.caldelin.ott.R.layout.league_tag_item_cell;
    /**
     * These three fields keep the snake_case layout names instead of camelCase ones.
     */
    public static final int league_tag = com.caldelin.ott.R.layout.league_tag;
    public static final int league_tag_page_browse = com.caldelin.ott.R.layout.league_tag_page_browse;
    public static final int league_tag_page_view = com.caldelin.ott.R.layout.league_tag_page_view;
    public static final int leagues = com.caldelin.ott.R.layout.leagues;
    public static final int leaguesView = com.caldelin.ott.R.layout.leagues_view;
    public static final int leaguesViewRowsHidden = com.caldelin.ott.R.layout.leagues_view_rows_hidden;
    public static final int liveItem = com.caldelin.ott.R.layout.live_item;
    public static final int messageDialog = com.caldelin.ott.R.layout.message_dialog;
    public static final int nonPlayableItemCell = com.caldelin.ott.R.layout.non_playable_item_cell;
    /**
     * row_item also keeps the snake_case layout name.
     */
    public static final int row_item = com.caldelin.ott.R.layout.row_item;
    public static final int scoresHighlightVodItem = com.caldelin.ott.R.layout.scores_highlight_vod_item;
    public static final int settings = com.caldelin.ott.R.layout.settings;
    public static final int settingsView = com.caldelin.ott.R.layout.settings_view;
    /**
     * SignInActionBinding.inflate inflates this layout.
     */
    public static final int signInAction = com.caldelin.ott.R.layout.sign_in_action;
    public static final int sportTagItemCell = com.caldelin.ott.R.layout.sport_tag_item_cell;
    public static final int sportTagPageView = com.caldelin.ott.R.layout.sport_tag_page_view;
    public static final int sportTagPageViewBrowse = com.caldelin.ott.R.layout.sport_tag_page_view_browse;
    public static final int staticCircleTagItemCell = com.caldelin.ott.R.layout.static_circle_tag_item_cell;
    /**
     * SwimlaneHeaderBinding.inflate inflates this layout.
     */
    public static final int swimlaneHeader = com.caldelin.ott.R.layout.swimlane_header;
    public static final int upcomingEvent = com.caldelin.ott.R.layout.upcoming_event;
    public static final int upcomingEventView = com.caldelin.ott.R.layout.upcoming_event_view;
    public static final int videoItemCell = com.caldelin.ott.R.layout.video_item_cell;
    /**
     * The layout name carries a v_ prefix that the field name drops.
     */
    public static final int videoPlayerControls = com.caldelin.ott.R.layout.v_video_player_controls;
    public static final int videoSuspended = com.caldelin.ott.R.layout.video_suspended;
    public static final int watchTimeoutPrompt = com.caldelin.ott.R.layout.watch_timeout_prompt;
    public static final int highlight = com.caldelin.ott.R.layout.highlight;
    public static final int fourAcross = com.caldelin.ott.R.layout.four_across;
    public static final int promoHighlight = com.caldelin.ott.R.layout.promo_highlight;
    public static final int promoLink = com.caldelin.ott.R.layout.promo_link;
    public static final int scoresVideo = com.caldelin.ott.R.layout.scores_video;
    /**
     * ShowInfoActionBinding.inflate inflates this layout.
     */
    public static final int showInfoAction = com.caldelin.ott.R.layout.show_info_action;
}
