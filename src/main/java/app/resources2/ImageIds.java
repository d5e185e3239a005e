/*
 * Collects the drawable ids used as image placeholders, as the scores highlight background, as the
 * button background and for the static focused and unfocused states, all taken from the app's R
 * class.
 */
package app.resources2;

/**
 * Image (drawable) resource ids.
 */
public final class ImageIds {
    public static final int placeholder = com.caldelin.ott.R.drawable.placeholder;
    public static final int thumbnailPlaceholder = com.caldelin.ott.R.drawable.thumbnail_placeholder;
    public static final int scoresHighlightBackground = com.caldelin.ott.R.drawable.scores_highlight_background;
    public static final int buttonBackground = com.caldelin.ott.R.drawable.button_background;
    public static final int staticFocusedDrawable = com.caldelin.ott.R.drawable.static_focused_drawable;
    public static final int staticUnfocusedDrawable = com.caldelin.ott.R.drawable.static_unfocused_drawable;
}
