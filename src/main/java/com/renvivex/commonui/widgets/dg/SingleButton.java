/*
 * Styles an AppCompat button once at construction with centered text, a shared background and a
 * text color, then adds a focus zoom. Gaining focus scales it to 110 percent over 150 ms, and
 * losing focus scales it back to 100 percent. Two setters let callers change the compound-drawable
 * padding and swap only the start drawable.
 */
package com.renvivex.commonui.widgets.dg;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import app.resources2.ColorIds;
import app.resources2.ImageIds;

public final class SingleButton extends AppCompatButton {

    public SingleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // 17 is Gravity.CENTER, which centers the label both ways.
        setGravity(17);
        setBackgroundResource(ImageIds.buttonBackground);
        setTextColor(ContextCompat.getColor(context, ColorIds.buttonText));
        // Clearing the state-list animator drops the default press elevation change, so the focus
        // scale is the only motion.
        setStateListAnimator(null);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Skips the animation in a layout editor preview.
        if (isInEditMode()) {
            return;
        }

        if (gainFocus) {
            // A new animate() call replaces any running scale, so quick focus changes reverse from
            // the current size.
            animate().setDuration(150L).scaleX(1.1f).scaleY(1.1f).start();
        } else {
            animate().setDuration(150L).scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    public final void setDrawablePaddingWithResource(Integer resId) {
        // A null id resets the padding to 0 pixels.
        setCompoundDrawablePadding(resId != null ? getResources().getDimensionPixelOffset(resId.intValue()) : 0);
    }

    public final void setStartDrawable(Integer resId) {
        Drawable[] compoundDrawablesRelative = getCompoundDrawablesRelative();
        Intrinsics.checkNotNullExpressionValue(compoundDrawablesRelative, "compoundDrawablesRelative");
        // Indexes 1 to 3 keep the top, end and bottom drawables, so only the start slot changes; a
        // null id clears it.
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId != null ? ResourcesCompat.getDrawable(getResources(), resId.intValue(), null) : null, compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);
    }
}
