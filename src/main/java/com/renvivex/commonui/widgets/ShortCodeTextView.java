/*
 * A text view that always renders bold, upper-case text with letter spacing widened by 0.05 em.
 * Both setTypeface overrides ignore their arguments and apply the bold default, so a typeface set
 * from XML or from code cannot replace it.
 */
package com.renvivex.commonui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

public final class ShortCodeTextView extends AppCompatTextView {

    public ShortCodeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        setTypeface(Typeface.DEFAULT_BOLD);
        setAllCaps(true);
        setLetterSpacing(0.05f);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setTypeface(Typeface typeface, int i) {
        super.setTypeface(Typeface.DEFAULT_BOLD, 1);
    }
}
