package app.resources2;

/**
 * Image (drawable) resource ids.
 */
public final class ImageIds {
    public static final int placeholder = com.caldelin.ott.R.drawable.placeholder;
    public static final int thumbnailPlaceholder = com.caldelin.ott.R.drawable.thumbnail_placeholder;
}
