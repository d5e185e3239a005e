/*
 * Exposes a view's width to property animators: get reads the current width, and set writes the
 * layout params width and then requests a new layout.
 */
package view.animation;

import android.util.Property;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WidthProperty extends Property<View, Integer> {
    public WidthProperty() {
        super(int.class, "width");
    }

    @NotNull
    @Override
    public Integer get(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return view.getWidth();
    }

    @Override
    public void set(@NotNull View view, @NotNull Integer value) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view must already have layout params; the new width takes effect only on the next
        // layout pass, which requestLayout schedules.
        view.getLayoutParams().width = value;
        view.requestLayout();
    }
}
