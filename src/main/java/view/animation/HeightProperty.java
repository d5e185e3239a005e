/*
 * Exposes a view's height to property animators: get reads the current height, and set writes the
 * layout params height and then requests a new layout.
 */
package view.animation;

import android.util.Property;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HeightProperty extends Property<View, Integer> {
    public HeightProperty() {
        super(int.class, "height");
    }

    @NotNull
    @Override
    public Integer get(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return view.getHeight();
    }

    @Override
    public void set(@NotNull View view, @NotNull Integer value) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view must already have layout params, as it does once it is inside a parent.
        view.getLayoutParams().height = value;
        view.requestLayout();
    }
}
