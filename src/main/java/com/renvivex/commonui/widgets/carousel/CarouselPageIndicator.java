/*
 * Horizontal, end-aligned row of image indicators kept in step with a page count, a current
 * position and a maximum indicator count. Every setter clamps negative input to 0 and returns
 * early when the value is unchanged. setSize and setMaxIndicators rebuild the children through
 * updateIndicators, while setPosition only moves the selected state. The child at index i is
 * selected when i equals the position.
 */
package com.renvivex.commonui.widgets.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewGroupKt;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

/**
 * Shows one indicator child per page, up to the maximum, and none for a single page or no pages.
 */
public final class CarouselPageIndicator extends LinearLayout {
    /**
     * Upper bound on indicator children; defaults to 6 and is never negative.
     */
    private int maxIndicators;
    /**
     * Page index to mark selected; it is not checked against size.
     */
    private int position;
    /**
     * Number of pages; never negative.
     */
    private int size;

    public CarouselPageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, LayoutIds.carouselPageIndicator, this);
        this.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);
        // Assigned directly, without rebuilding, because size is still 0 and no indicators are
        // needed yet.
        this.maxIndicators = 6;
    }

    private final void updateIndicators() {
        int childCount = this.getChildCount();
        if(this.size <= 1) {
            // With one page or fewer every child is removed.
            this.removeViews(0, childCount);
            this.updateSelection(this.position);
            // With one page or fewer no indicator is shown
            if(SequencesKt.any(ViewGroupKt.getChildren(this))) {
                SequencesKt.first(ViewGroupKt.getChildren(this)).setVisibility(this.size > 1 ? View.VISIBLE : View.GONE);
                return;
            }
            return;
        }
        // Example: size 10 and max 6 give 6 indicators; with 4 children present, missing is 2 and
        // two views are added.
        int indicatorCount = Math.min(this.size, this.maxIndicators);
        int missing = indicatorCount - childCount;
        if(missing > 0) {
            for(int i = 0; i < missing; ++i) {
                // New views are inserted at index 0 with equal start and end margins.
                AppCompatImageView indicatorView = new AppCompatImageView(this.getContext());
                indicatorView.setImageResource(DrawableIds.pageIndicator);
                // LinearLayout's default params support margins, so the margin setters below
                // apply.
                ViewGroup.MarginLayoutParams params = this.generateDefaultLayoutParams();
                params.setMarginStart(this.getResources().getDimensionPixelSize(DimenIds.indicatorMargin));
                params.setMarginEnd(this.getResources().getDimensionPixelSize(DimenIds.indicatorMargin));
                Unit unit = Unit.INSTANCE;
                this.addView(indicatorView, 0, params);
            }
        }
        else if(missing < 0) {
            // Surplus children are removed from the front; for example, size 3 with 5 children
            // removes the first 2.
            this.removeViews(0, Math.abs(missing));
        }
        if(SequencesKt.any(ViewGroupKt.getChildren(this))) {
            SequencesKt.first(ViewGroupKt.getChildren(this)).setVisibility(View.VISIBLE);
        }
        // Selection is reapplied because the children changed.
        this.updateSelection(this.position);
    }

    private final void updateSelection(int selected) {
        int childCount = this.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            // A position at or past the child count selects nothing; for example, position 7 with
            // 6 indicators.
            this.getChildAt(i).setSelected(i == selected);
        }
    }

    public final int getMaxIndicators() {
        return this.maxIndicators;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setMaxIndicators(int maxIndicators) {
        int clamped = Math.max(0, maxIndicators);
        if(this.maxIndicators == clamped) {
            return;
        }
        this.maxIndicators = clamped;
        this.updateIndicators();
    }

    public final void setPosition(int position) {
        int clamped = Math.max(0, position);
        if(this.position == clamped) {
            return;
        }
        this.position = clamped;
        // Only the selected state changes; the number of children stays the same.
        this.updateSelection(clamped);
    }

    public final void setSize(int size) {
        int clamped = Math.max(0, size);
        if(this.size == clamped) {
            return;
        }
        this.size = clamped;
        this.updateIndicators();
    }
}
