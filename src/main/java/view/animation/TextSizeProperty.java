/*
 * Exposes a TextView's text size in pixels to property animators, so an animator can move the font
 * between two sizes.
 */
package view.animation;

import android.util.Property;
import android.util.TypedValue;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TextSizeProperty extends Property<TextView, Float> {
    public TextSizeProperty() {
        super(float.class, "textSize");
    }

    @NotNull
    @Override
    public Float get(@NotNull TextView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return view.getTextSize();
    }

    @Override
    public void set(@NotNull TextView view, @NotNull Float value) {
        Intrinsics.checkNotNullParameter(view, "view");
        // getTextSize returns pixels, so set uses COMPLEX_UNIT_PX to keep get and set in the same
        // unit; the value is cut to a whole pixel, so 18.7 becomes 18.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) value.floatValue());
        view.requestLayout();
    }
}
