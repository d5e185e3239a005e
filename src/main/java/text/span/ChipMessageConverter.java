package text.span;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import java.util.Collections;

import app.resources2.DrawableIds;
import text.TypefaceSpan;

/**
 * Turns a chip's companion message into display text: parts between "__" are set in the bold font.
 */
public final class ChipMessageConverter {
    private final TextFormatter formatter;

    public ChipMessageConverter(Context context) {
        TextFormatter.Builder builder = new TextFormatter.Builder();
        builder.addSpan(new UnderscoreBoldSpan(Collections.singletonList(new TypefaceSpan(ResourcesCompat.getFont(context, DrawableIds.boldFont)))));
        formatter = new TextFormatter(builder);
    }

    public CharSequence convert(String message) {
        return formatter.format(message);
    }
}
