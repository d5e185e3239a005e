/*
 * Reads and writes a view's top margin as an Integer property, so an animator can move a view by
 * changing that margin.
 */
package view.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

/**
 * Animates the vertical position of views whose layout params support margins, through their top
 * margin.
 */
public final class ViewPositionProperty extends Property<View, Integer> {
    public ViewPositionProperty() {
        super(int.class, "viewPosition");
    }

    @Override
    public Integer get(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without margin layout params read as 0.
        return layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).topMargin : 0;
    }

    @Override
    public void set(View view, Integer value) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without margin params the value is dropped and the view does not move.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = value;
            // Changing the margin field alone does not trigger a relayout; requestLayout makes the
            // new position take effect.
            view.requestLayout();
        }
    }
}
