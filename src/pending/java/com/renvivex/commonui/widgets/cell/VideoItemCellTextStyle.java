/*
 * Builds a SpanText whose single entry is an UnderscoreBoldSpan carrying a text appearance and a
 * font, both resolved against the VideoItemCell's context; invoke creates a new builder, span list
 * and SpanText on each call.
 */
package com.renvivex.commonui.widgets.cell;

import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;
import androidx.core.content.res.ResourcesCompat;
import app.resources.FontIds;
import app.resources.TextAppearanceIds;
import collections.CollectionHelpers;
import text.FontSpan;
import text.span.SpanText;
import text.span.UnderscoreBoldSpan;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellTextStyle extends Lambda<SpanText> implements Function0<SpanText> {
    final VideoItemCell cell;

    VideoItemCellTextStyle(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final SpanText invoke() {
        SpanText.Builder builder = new SpanText.Builder();
        // ResourcesCompat.getFont loads the font synchronously and throws
        // Resources.NotFoundException when FontIds.spanFont does not exist; the two spans are
        // listed in order, appearance first, then font.
        builder.add(new UnderscoreBoldSpan(CollectionHelpers.toList(new MetricAffectingSpan[]{new TextAppearanceSpan(this.cell.getContext(), TextAppearanceIds.spanTextAppearance), new FontSpan(ResourcesCompat.getFont(this.cell.getContext(), FontIds.spanFont))})));
        return new SpanText(builder);
    }
}
