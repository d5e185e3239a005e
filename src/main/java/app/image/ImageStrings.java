package app.image;

/**
 * String ids read by the player glue.
 */
public final class ImageStrings {
    public static final int platformName = com.caldelin.ott.R.string.platform_name;
}
