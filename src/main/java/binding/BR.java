package binding;

/**
 * Bindable property ids; the same numbers as app.resources2.BindingIds.
 */
public final class BR {
    public static final int _all = 0;
    public static final int autoPlayDelay = 11;
    public static final int backgroundVideoEnabled = 13;
    public static final int badgeText = 14;
    public static final int badgeVisible = 15;
    public static final int bannerVisible = 16;
    public static final int carouselSpeed = 24;
    public static final int contentId = 28;
    public static final int contentLoading = 29;
    public static final int currentPageId = 30;
    public static final int duration = 33;
    public static final int enabled = 34;
    public static final int focusedColumn = 38;
    public static final int focusedRow = 39;
    public static final int hasContent = 41;
    public static final int headline = 42;
    public static final int items = 54;
    public static final int layout = 56;
    public static final int liveIndicatorVisible = 57;
    public static final int loading = 59;
    public static final int metadataEnabled = 61;
    public static final int metadataText = 62;
    public static final int mode = 63;
    public static final int pageCategory = 75;
    public static final int pageCode = 76;
    public static final int pageItems = 79;
    public static final int pageKey = 80;
    public static final int pageLoaded = 81;
    public static final int pageSubtype = 83;
    public static final int pageTag = 84;
    public static final int pageTitle = 85;
    public static final int playbackStarted = 87;
    public static final int playerActive = 89;
    public static final int playerStatePinned = 90;
    public static final int previewDelay = 91;
    public static final int primaryPromptAvailable = 92;
    public static final int progress = 93;
    public static final int promoText = 94;
    public static final int promptsSuppressed = 95;
    public static final int ratingText = 97;
    public static final int requestedMode = 100;
    public static final int resumed = 101;
    public static final int rows = 103;
    public static final int secondaryPromptAvailable = 106;
    public static final int startOverlayVisible = 115;
    public static final int startScreenActive = 116;
    public static final int statusText = 117;
    public static final int subheadline = 118;
    public static final int summary = 120;
    public static final int tagline = 121;
    public static final int upperTag = 126;
    public static final int userInteracted = 127;
    public static final int videoInfoAvailable = 129;
    public static final int videoLoading = 130;
}
