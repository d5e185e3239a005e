/*
 * Focusable cell for an item that cannot be played, showing a thumbnail frame and a title. The row
 * layout type chooses a Resizer that sizes the cell and its thumbnail frame, hides the title for
 * "oneacross", and animates the frame's scale on focus. setThumbnail passes the URL through the
 * Resizer current at that moment and loads the result with Glide. The layout type should therefore
 * be set before the thumbnail, because changing the layout later does not reload the image.
 * Neither the cell nor its parent clips children, so a scaled thumbnail can draw outside the cell.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import resize.Resizer;
import resize.ResizerFactory;

public final class NonPlayableItemCell extends LinearLayout {
    private String headline;
    private final Set<String> allowedRowLayouts;
    private final Lazy cellTitleLazy;
    /**
     * Fallback used when setRowLayoutType receives a null or unknown type.
     */
    private final String defaultRowLayout;
    /**
     * Read by focus changes and by setThumbnail; replaced on each setRowLayoutType call.
     */
    private Resizer rowLayoutStrategy;
    private final Lazy thumbnailCellLazy;
    private final Lazy thumbnailImageLazy;
    private String rowLayoutType;
    /**
     * Holds the URL after resolveResizeUrl, not the URL the caller passed in.
     */
    private String thumbnail;

    public NonPlayableItemCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Lazy view lookups; they must not be read before the inflate below adds the children they
        // find.
        this.thumbnailCellLazy = LazyKt.lazy(new NonPlayableItemCellFrameLayout(this));
        this.thumbnailImageLazy = LazyKt.lazy(new NonPlayableItemCellImageView(this));
        this.cellTitleLazy = LazyKt.lazy(new NonPlayableItemCellTitleText(this));
        this.defaultRowLayout = "fiveacross";
        ResizerFactory factory = ResizerFactory.INSTANCE;
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        this.rowLayoutStrategy = factory.forLayoutType("fiveacross", resources);
        this.allowedRowLayouts = SetsKt.setOf(new String[]{"fouracross", "oneacross", "fiveacross"});
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // FOCUS_BLOCK_DESCENDANTS: the cell itself takes focus
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setClipChildren(false);
        View.inflate(this.getContext(), LayoutIds.nonPlayableItemCell, this);
        View thumbnailCell = this.getThumbnailCell();
        thumbnailCell.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        // The thumbnail frame is clipped to its background's outline.
        thumbnailCell.setClipToOutline(true);
        this.setOrientation(VERTICAL);
        this.rowLayoutType = "fiveacross";
        this.headline = "";
        this.thumbnail = "";
    }

    private final void applyFocus(boolean focused) {
        this.rowLayoutStrategy.animateScale(focused, this.getThumbnailCell());
    }

    /**
     * Sizes the cell and then the thumbnail frame. The title is hidden only for "oneacross"; every
     * other type shows it, so one call always leaves the title in a known state.
     */
    private final void applyLayout(String layoutType, Resizer resizer) {
        resizer.fitPrimary(this);
        View thumbnailCell = this.getThumbnailCell();
        resizer.fitSecondary(thumbnailCell);
        this.getCellTitle().setVisibility((Intrinsics.areEqual("oneacross", layoutType) ? View.GONE : View.VISIBLE));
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

    public final String getHeadline() {
        return this.headline;
    }

    public final String getRowLayoutType() {
        return this.rowLayoutType;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    @Override  // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup)this.getParent();
        if(parent == null) {
            return;
        }
        // The parent must not clip either, or the focused thumbnail's scale would be cut at the
        // cell's edges.
        parent.setClipChildren(false);
    }

    @Override  // android.view.View
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Both gaining and losing focus pass through, so the scale animation runs in both
        // directions.
        this.applyFocus(focused);
    }

    public final void setHeadline(String headline) {
        if(Intrinsics.areEqual(this.headline, headline)) {
            return;
        }
        this.headline = headline;
        this.getCellTitle().setText(this.headline);
    }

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
        // There is no early return for an unchanged type, so each call resizes again.
        this.applyLayout(layoutType, this.rowLayoutStrategy);
    }

    public final void setThumbnail(String url) {
        // The check compares the input with the stored resolved URL. If resolveResizeUrl rewrites
        // the input, passing the same input again does not return early and the image loads again.
        if(Intrinsics.areEqual(this.thumbnail, url)) {
            return;
        }
        Resizer resizer = this.rowLayoutStrategy;
        this.thumbnail = resizer.resolveResizeUrl(url);
        ImageView thumbnailImage = this.getThumbnailImage();
        // Clears any image or pending request on the view before starting the new load.
        Glide.with(this.getContext()).clear(thumbnailImage);
        RequestManager requestManager = Glide.with(this.getContext());
        // A null resolved URL is loaded as an empty string; centerInside scales the image down to
        // fit the view without cropping.
        RequestBuilder requestBuilder = requestManager.load((this.thumbnail == null ? "" : this.thumbnail)).centerInside();
        thumbnailImage = this.getThumbnailImage();
        requestBuilder.into(thumbnailImage);
    }
}
