/*
 * Mirrors string resource ids from the app's generated R class as static int fields, so code in
 * this package can pass them to string lookups without importing that class. Each field is read
 * once when the class initializes and holds the id of the same-named entry. The names keep the
 * resources' own spelling, which mixes upper case, camel case and underscores.
 */
package app.resources2;

/**
 * String resource ids.
 */
public final class ResourceIds {
    /**
     * LIVE, POST and PRE are separate entries from liveStatus, postStatus and preStatus below;
     * each field reads only its own same-named resource.
     */
    public static final int LIVE = com.caldelin.ott.R.string.LIVE;
    public static final int POST = com.caldelin.ott.R.string.POST;
    public static final int PRE = com.caldelin.ott.R.string.PRE;
    /**
     * RESIZE_PREFIX and resizePrefix read two differently named entries, so changing one resource
     * leaves the other field's text unchanged.
     */
    public static final int RESIZE_PREFIX = com.caldelin.ott.R.string.RESIZE_PREFIX;
    public static final int accessSignedInLabel = com.caldelin.ott.R.string.accessSignedInLabel;
    public static final int accessSignedOutLabel = com.caldelin.ott.R.string.accessSignedOutLabel;
    /**
     * access_status and provider_status use snake_case, unlike the camel-case ids around them;
     * renaming either resource without matching it here stops this class from compiling.
     */
    public static final int access_status = com.caldelin.ott.R.string.access_status;
    public static final int airStatus = com.caldelin.ott.R.string.airStatus;
    public static final int contentUnavailable = com.caldelin.ott.R.string.contentUnavailable;
    public static final int defaultChannelName = com.caldelin.ott.R.string.defaultChannelName;
    public static final int elapsedTimeFormat = com.caldelin.ott.R.string.elapsedTimeFormat;
    public static final int instructionsSignInWithPhone = com.caldelin.ott.R.string.instructionsSignInWithPhone;
    public static final int liveStatus = com.caldelin.ott.R.string.liveStatus;
    public static final int liveTitleTemplate = com.caldelin.ott.R.string.liveTitleTemplate;
    public static final int localized_label = com.caldelin.ott.R.string.localized_label;
    public static final int mvpdMessage = com.caldelin.ott.R.string.mvpdMessage;
    public static final int mvpdSignedInLabel = com.caldelin.ott.R.string.mvpdSignedInLabel;
    public static final int mvpdSignedOutLabel = com.caldelin.ott.R.string.mvpdSignedOutLabel;
    /**
     * The playback error ids that follow are independent entries; the caller chooses among them,
     * and this class only supplies the ids.
     */
    public static final int playbackAuthError = com.caldelin.ott.R.string.playbackAuthError;
    public static final int playbackCodeError = com.caldelin.ott.R.string.playbackCodeError;
    public static final int playbackErrorMessage = com.caldelin.ott.R.string.playbackErrorMessage;
    public static final int playbackKnownCodeError = com.caldelin.ott.R.string.playbackKnownCodeError;
    public static final int playbackUnknownError = com.caldelin.ott.R.string.playbackUnknownError;
    public static final int postStatus = com.caldelin.ott.R.string.postStatus;
    public static final int preStatus = com.caldelin.ott.R.string.preStatus;
    public static final int provider_status = com.caldelin.ott.R.string.provider_status;
    public static final int provider_status_with_name = com.caldelin.ott.R.string.provider_status_with_name;
    /**
     * The qr_code ids share a prefix only; each still maps one to one onto its own string entry.
     */
    public static final int qr_code_auth_status_logged_in = com.caldelin.ott.R.string.qr_code_auth_status_logged_in;
    public static final int qr_code_auth_status_logged_out = com.caldelin.ott.R.string.qr_code_auth_status_logged_out;
    public static final int qr_code_email = com.caldelin.ott.R.string.qr_code_email;
    public static final int qr_code_email_recipient = com.caldelin.ott.R.string.qr_code_email_recipient;
    public static final int qr_code_provider = com.caldelin.ott.R.string.qr_code_provider;
    public static final int qr_code_title_email = com.caldelin.ott.R.string.qr_code_title_email;
    public static final int remainingTimeFormat = com.caldelin.ott.R.string.remainingTimeFormat;
    public static final int resizePrefix = com.caldelin.ott.R.string.resizePrefix;
    public static final int timeFormat = com.caldelin.ott.R.string.timeFormat;
    /**
     * today, tomorrow and tonight are plain ids; nothing here picks among them, so that choice
     * belongs to the caller.
     */
    public static final int today = com.caldelin.ott.R.string.today;
    public static final int tomorrow = com.caldelin.ott.R.string.tomorrow;
    public static final int tonight = com.caldelin.ott.R.string.tonight;
    public static final int unknown_value = com.caldelin.ott.R.string.unknown_value;
    public static final int upcomingAirStatus = com.caldelin.ott.R.string.upcomingAirStatus;
    public static final int vpCountdownMsg1Small = com.caldelin.ott.R.string.vpCountdownMsg1Small;
    public static final int vpCountdownMsg2Small = com.caldelin.ott.R.string.vpCountdownMsg2Small;
    public static final int vsWithSpaces = com.caldelin.ott.R.string.vsWithSpaces;
}
