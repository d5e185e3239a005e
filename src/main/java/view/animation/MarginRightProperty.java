/*
 * Exposes a view's right margin to property animators, reading and writing it through the view's
 * margin layout params.
 */
package view.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MarginRightProperty extends Property<View, Integer> {
    public MarginRightProperty() {
        super(int.class, "marginRight");
    }

    @NotNull
    @Override
    public Integer get(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose params carry no margins read as 0, for example a view whose parent gives it
        // plain LayoutParams.
        return layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin : 0;
    }

    @Override
    public void set(@NotNull View view, @NotNull Integer value) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // For such views set does nothing and skips the layout request, so an animation on them
        // has no visible effect.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = value;
            // Changing a params field alone does not move the view; a new layout pass is needed to
            // apply it.
            view.requestLayout();
        }
    }
}
