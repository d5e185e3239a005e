package text.span;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Spans applied to the text between a pair of delimiters; subclasses name the delimiter.
 */
public abstract class BoldSpan {
    private final List<? extends Object> spans;

    protected BoldSpan(List<? extends Object> spans, DefaultConstructorMarker marker) {
        this.spans = spans;
    }

    public final List<? extends Object> getSpans() {
        return spans;
    }

    public abstract String getDelimiter();
}
