/*
 * Builds image URLs by parsing a base URL and appending width, height and format query parameters,
 * skipping any that are null or non-positive. Also strips a resize scheme prefix from a URL.
 */
package image.url;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class ImageUrlBuilder {

  public static final ImageUrlBuilder INSTANCE = new ImageUrlBuilder();

  private ImageUrlBuilder() {
  }

  // Bit 8 of the mask selects the default format "webp".
  public static String buildUrlWithDefaults(ImageUrlBuilder instance, String url, Integer width, Integer height,
      String format, int mask, Object marker) {
    // A set flag replaces whatever format was passed: mask 8 with format "png" gives "webp", while
    // mask 0 keeps "png".
    return instance.buildUrl(url, width, height,
        (mask & 8) != 0 ? "webp" : format);
  }

  public final String buildUrl(String url, Integer width, Integer height, String format) {
    Uri.Builder builder = Uri.parse(url).buildUpon();
    // Zero or negative sizes are dropped, so width 0 and height 300 append only height=300.
    if (width != null && width > 0) builder.appendQueryParameter("width", width.toString());
    if (height != null && height > 0) {
      builder.appendQueryParameter("height", height.toString());
    }
    if (format != null) {
      builder.appendQueryParameter("format", format);
    }
    return builder.build().toString();
  }

  public final String stripResizePrefix(String imageUrl) {
    if (imageUrl.length() != 0 && StringsKt.startsWith(imageUrl, "resize://", false)) {
      return StringsKt.removePrefix(imageUrl, "resize://");
    }
    return imageUrl;
  }

}
