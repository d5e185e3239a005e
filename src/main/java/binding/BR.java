package binding;

/**
 * Bindable property ids; the same numbers as app.resources2.BindingIds. A property the view model
 * notifies under one name and HomeViewBinding reads under another takes the binding's id.
 */
public final class BR {
    public static final int _all = 0;
    public static final int autoPlayDelay = app.resources2.BindingIds.browseModeTimeout;
    public static final int backgroundVideoEnabled = app.resources2.BindingIds.idleToFullscreenEnabled;
    public static final int badgeText = 14;
    public static final int badgeVisible = 15;
    public static final int bannerVisible = 16;
    public static final int carouselSpeed = app.resources2.BindingIds.carouselRotateSpeed;
    public static final int contentId = 28;
    public static final int contentLoading = 29;
    public static final int currentPageId = 30;
    public static final int duration = app.resources2.BindingIds.videoPlayerDuration;
    public static final int enabled = 34;
    public static final int focusedColumn = app.resources2.BindingIds.selectedRowItem;
    public static final int focusedRow = app.resources2.BindingIds.selectedRow;
    public static final int hasContent = 41;
    public static final int headline = app.resources2.BindingIds.videoPlayerControlsTitle;
    public static final int items = 54;
    public static final int layout = 56;
    public static final int liveIndicatorVisible = app.resources2.BindingIds.videoPlayerLiveIndicatorEnabled;
    public static final int loading = 59;
    public static final int metadataEnabled = app.resources2.BindingIds.videoPlayerMetaInfoEnabled;
    public static final int metadataText = 62;
    public static final int mode = app.resources2.BindingIds.fullscreenMode;
    public static final int pageCategory = 75;
    public static final int pageCode = 76;
    public static final int pageItems = app.resources2.BindingIds.heroItems;
    public static final int pageKey = 80;
    public static final int pageLoaded = 81;
    public static final int pageSubtype = 83;
    public static final int pageTag = 84;
    public static final int pageTitle = 85;
    public static final int playbackStarted = 87;
    public static final int playerActive = 89;
    public static final int playerStatePinned = 90;
    public static final int previewDelay = app.resources2.BindingIds.carouselInactivityTimeout;
    public static final int primaryPromptAvailable = 92;
    public static final int progress = app.resources2.BindingIds.videoPlayerPosition;
    public static final int promoText = 94;
    public static final int promptsSuppressed = 95;
    public static final int ratingText = 97;
    public static final int requestedMode = app.resources2.BindingIds.modeChangeCallback;
    public static final int resumed = 101;
    public static final int rows = app.resources2.BindingIds.rowsList;
    public static final int secondaryPromptAvailable = 106;
    public static final int startOverlayVisible = 115;
    public static final int startScreenActive = app.resources2.BindingIds.heroCarouselFocused;
    public static final int statusText = 117;
    public static final int subheadline = 118;
    public static final int summary = 120;
    public static final int tagline = 121;
    public static final int upperTag = 126;
    public static final int userInteracted = 127;
    public static final int videoInfoAvailable = app.resources2.BindingIds.nowPlayingVisible;
    public static final int videoLoading = app.resources2.BindingIds.playbackState;
}
