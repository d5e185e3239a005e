/*
 * Holds the one across row's three pixel sizes, read once from dimension resources at
 * construction, which BaseResizer applies to view layout params and to the logo URL dimensions.
 */
package resize;

import android.content.res.Resources;
import android.util.Size;

import app.resources2.DimenIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of [Resizer] for the one across row layout type.
 */
final class OneAcrossResizer extends BaseResizer {

    private Size primarySize;
    private Size secondarySize;
    private Size tertiarySize;

    public OneAcrossResizer(Resources resources) {
        super(resources);
        // Runs after super, which already read the resize prefix from these resources.
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.primarySize = new Size(resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_PRIMARY_WIDTH), resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_PRIMARY_HEIGHT));
        this.secondarySize = new Size(resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_SECONDARY_WIDTH), resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_SECONDARY_HEIGHT));
        this.tertiarySize = new Size(resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_TERTIARY_WIDTH), resources.getDimensionPixelSize(DimenIds.ONE_ACROSS_TERTIARY_HEIGHT));
    }

    @Override
    public Size getPrimarySize() {
        return this.primarySize;
    }

    @Override
    public Size getSecondarySize() {
        return this.secondarySize;
    }

    @Override
    public Size getTertiarySize() {
        return this.tertiarySize;
    }

    @Override
    protected float getScaleFactor() {
        // With factor 1, animateScale animates from 1 to 1, so zoom leaves this row's views at
        // their size.
        return 1.0f;
    }
}
