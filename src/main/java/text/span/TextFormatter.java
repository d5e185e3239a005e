/*
 * Applies the builder's delimiter spans in the order they were added. Delimiters are paired left
 * to right, each pair is deleted, and the span's objects are set over the enclosed text.
 */
package text.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes each span's delimiter pairs from a text and applies the span's spans to what they enclosed.
 */
public final class TextFormatter {
    private final List<BoldSpan> spans;

    public TextFormatter(Builder builder) {
        // Copies the builder's list, so spans added to the builder later never reach this
        // formatter.
        this.spans = new ArrayList<>(builder.spans);
    }

    public CharSequence format(String text) {
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        for (BoldSpan span : spans) {
            String delimiter = span.getDelimiter();
            int start = out.toString().indexOf(delimiter);
            while (start >= 0) {
                int end = out.toString().indexOf(delimiter, start + delimiter.length());
                // An opening delimiter with no partner stays in the text and ends the search for
                // this span.
                if (end < 0) break;
                out.delete(end, end + delimiter.length());
                // The closing delimiter is removed first, so start still points at the right
                // place.
                out.delete(start, start + delimiter.length());
                // Example: "a__bc__d" gives start 1 and end 5, leaves "abcd", and spans "bc" from
                // 1 to 3.
                int spanEnd = end - delimiter.length();
                for (Object what : span.getSpans()) {
                    out.setSpan(what, start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = out.toString().indexOf(delimiter, spanEnd);
            }
        }
        return out;
    }

    public static final class Builder {
        private final List<BoldSpan> spans = new ArrayList<>();

        public Builder addSpan(BoldSpan span) {
            spans.add(span);
            return this;
        }
    }
}
