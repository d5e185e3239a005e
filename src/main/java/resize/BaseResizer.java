package resize;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.resources2.ResourceIds;

import image.url.ImageUrlBuilder;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Base [Resizer] that holds the common functionality for all resizer types like:
 * completing resizing of views and loading secondary art.
 */
abstract class BaseResizer implements Resizer {

    /**
     * Every scale animation runs for 150 ms.
     */
    private final long animationDuration;
    private final String resizePrefix;

    public BaseResizer(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        // resolveResizeUrl rewrites only urls that begin with this prefix, which is read once per
        // instance.
        String string = resources.getString(ResourceIds.RESIZE_PREFIX);
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.resize_prefix)");
        this.resizePrefix = string;
        this.animationDuration = 150L;
    }

    /**
     * @return the multiplication value that will define how much the zoom in/out animation
     * should scale the view.
     */
    protected abstract float getScaleFactor();

    /**
     * Use the primary size as the view's dimensions.
     * @param view to apply the new layout params on
     */
    @Override
    public void fitPrimary(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view's current params object is changed in place, so a view without layout params
        // throws here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getPrimarySize().getWidth();
        layoutParams.height = getPrimarySize().getHeight();
    }

    /**
     * Manages the scale animation used when zooming in and out
     * @param zoomIn to scale up or down.
     * @param view to apply the animation to.
     */
    @Override
    public void animateScale(boolean zoomIn, View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Zooming out runs the reverse of zooming in, so it undoes it. For example, a factor of
        // 1.1 zooms in from 1.0 to 1.1 and zooms out from 1.1 to 1.0.
        float scaleFrom = zoomIn ? 1.0f : getScaleFactor();
        float scaleTo = zoomIn ? getScaleFactor() : 1.0f;
        // Type 1 is Animation.RELATIVE_TO_SELF, so 0.5 scales the view about its own centre.
        Animation scaleAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo, 1, 0.5f, 1, 0.5f);
        // Without fill-after, the view would snap back to scale 1 when the animation ends.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(this.animationDuration);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Use the secondary size as the view's dimensions.
     * @param view to apply the new layout params on.
     */
    @Override
    public void fitSecondary(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getSecondarySize().getWidth();
        layoutParams.height = getSecondarySize().getHeight();
    }

    /**
     * Builds the url with the secondary size parameters if applicable
     * @param mvpdLogoUrl to resolve the url for
     * @return the final url for the image loading
     */
    @Override
    public String resolveResizeUrl(String mvpdLogoUrl) {
        // Null, empty and unprefixed urls are returned unchanged. Otherwise the prefix is removed
        // (matched case-sensitively) and the url is built for the secondary width and height.
        return (mvpdLogoUrl == null || mvpdLogoUrl.length() == 0) || !StringsKt.startsWith(mvpdLogoUrl, this.resizePrefix, false) ? mvpdLogoUrl : ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, StringsKt.removePrefix(mvpdLogoUrl, this.resizePrefix), Integer.valueOf(getSecondarySize().getWidth()), Integer.valueOf(getSecondarySize().getHeight()), null, 8, null);
    }

    /**
     * Use the tertiary size as the view's dimensions.
     * @param view to apply the new layout params on.
     */
    @Override
    public void fitTertiary(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getTertiarySize().getWidth();
        layoutParams.height = getTertiarySize().getHeight();
    }
}
