/*
 * Focusable cell for a DVR video item, made of a thumbnail frame, a title, an age text and a
 * playing indicator. The row layout type chooses a Resizer from ResizerFactory. Setting the type
 * resizes the cell and its thumbnail image, and focus changes use the current Resizer to animate
 * the thumbnail frame's scale. Neither the cell nor its parent clips children, so a scaled
 * thumbnail can draw past the cell's bounds. The other setters skip unchanged values and push the
 * new value straight into the matching view.
 */
package com.renvivex.commonui.widgets.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import com.renvivex.commonui.widgets.CheckableLinearLayout;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import resize.Resizer;
import resize.ResizerFactory;

public final class DvrVideoItemCell extends CheckableLinearLayout {
    private String age;
    /**
     * Fallback used when setRowLayoutType receives a null or unknown type.
     */
    private final String defaultRowLayout;
    private String headline;
    /**
     * The only row layout types accepted; any other value falls back to the default.
     */
    private final Set<String> allowedRowLayouts;
    private final Lazy cellTitleLazy;
    private boolean playing;
    private final Lazy playingIndicatorLazy;
    /**
     * Replaced on every setRowLayoutType call and read on every focus change.
     */
    private Resizer rowLayoutStrategy;
    private final Lazy thumbnailCellLazy;
    private final Lazy thumbnailImageLazy;
    private String rowLayoutType;

    public DvrVideoItemCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Lazy view lookups; they must not be read before the inflate below adds the children they
        // find.
        this.thumbnailCellLazy = LazyKt.lazy(new DvrVideoItemCellFrameLayout(this));
        this.thumbnailImageLazy = LazyKt.lazy(new DvrVideoItemCellImageView(this));
        this.cellTitleLazy = LazyKt.lazy(new DvrTitleFinder(this));
        this.playingIndicatorLazy = LazyKt.lazy(new DvrVideoItemCellRootView(this));
        this.defaultRowLayout = "fiveacross";
        ResizerFactory factory = ResizerFactory.INSTANCE;
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The constructor only creates this strategy; the cell and thumbnail are first resized by
        // it in setRowLayoutType.
        this.rowLayoutStrategy = factory.forLayoutType("fiveacross", resources);
        this.allowedRowLayouts = SetsKt.setOf(new String[]{"fouracross", "oneacross", "fiveacross"});
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // FOCUS_BLOCK_DESCENDANTS: the cell itself takes focus
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setClipChildren(false);
        View.inflate(this.getContext(), LayoutIds.dvrVideoItemCell, this);
        View thumbnailCell = this.getThumbnailCell();
        thumbnailCell.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        // The thumbnail frame is clipped to its background's outline, so its content follows the
        // background's shape.
        thumbnailCell.setClipToOutline(true);
        this.setOrientation(VERTICAL);
        this.rowLayoutType = "fiveacross";
        this.headline = "";
    }

    private final void applyFocus(boolean focused) {
        this.rowLayoutStrategy.animateScale(focused, this.getThumbnailCell());
    }

    private final TextView getCellTitle() {
        return (TextView)this.cellTitleLazy.getValue();
    }

    public static void getRowLayoutType$annotations() {
    }

    private final FrameLayout getThumbnailCell() {
        return (FrameLayout)this.thumbnailCellLazy.getValue();
    }

    private final ImageView getThumbnailImage() {
        return (ImageView)this.thumbnailImageLazy.getValue();
    }

    public final String getAge() {
        return this.age;
    }

    private final View getPlayingIndicator() {
        Object value = this.playingIndicatorLazy.getValue();
        // Fails fast if the indicator view was not found.
        Intrinsics.checkNotNullExpressionValue(value, "<get-isPlayingIndicator>(...)");
        return (View)value;
    }

    public final String getHeadline() {
        return this.headline;
    }

    public final boolean getPlaying() {
        return this.playing;
    }

    public final String getRowLayoutType() {
        return this.rowLayoutType;
    }

    @Override  // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the parent is a ViewGroup; with no parent there is nothing to change.
        ViewGroup parent = (ViewGroup)this.getParent();
        if(parent == null) {
            return;
        }
        // The parent must not clip either, or the focused thumbnail's scale would be cut at the
        // cell's edges.
        parent.setClipChildren(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Both gaining and losing focus pass through, so the scale animation runs in both
        // directions.
        this.applyFocus(focused);
    }

    public final void setAge(String age) {
        // The comparison is null-safe, so a null age is stored and shown like any other value.
        if(Intrinsics.areEqual(this.age, age)) {
            return;
        }
        this.age = age;
        ((TextView)this.findViewById(ViewIds.ageText)).setText(this.age);
    }

    public final void setHeadline(String headline) {
        if(Intrinsics.areEqual(this.headline, headline)) {
            return;
        }
        this.headline = headline;
        this.getCellTitle().setText(this.headline);
    }

    public final void setPlaying(boolean playing) {
        if(this.playing == playing) {
            return;
        }
        this.playing = playing;
        // The indicator is hidden with GONE, so it takes no space when the item is not playing.
        this.getPlayingIndicator().setVisibility((this.playing ? View.VISIBLE : View.GONE));
    }

    /**
     * This setter has no early return, so each call rebuilds the strategy and resizes again.
     */
    public final void setRowLayoutType(String layoutType) {
        if(layoutType == null) {
            layoutType = "";
        }
        if(!this.allowedRowLayouts.contains(layoutType)) {
            // Example: null, an empty string or an unknown type such as "threeacross" all become
            // "fiveacross".
            layoutType = this.defaultRowLayout;
        }
        this.rowLayoutType = layoutType;
        ResizerFactory factory = ResizerFactory.INSTANCE;
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        this.rowLayoutStrategy = factory.forLayoutType(layoutType, resources);
        // The whole cell is sized first, then the thumbnail image inside it.
        this.rowLayoutStrategy.fitPrimary(this);
        this.rowLayoutStrategy.fitSecondary(this.getThumbnailImage());
    }
}
