package image;

import com.caldelin.ott.R;

/**
 * Integer resources holding the size a tag page's header image is preloaded at.
 */
public final class ImageSizes {
    public static final int WIDTH_RES = R.integer.tagHeaderImageWidth;
    public static final int HEIGHT_RES = R.integer.tagHeaderImageHeight;

    private ImageSizes() {
    }
}
