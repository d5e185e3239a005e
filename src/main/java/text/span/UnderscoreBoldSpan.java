/*
 * Bold span variant whose delimiter is a double underscore; it passes the span list and null to
 * BoldSpan.
 */
package text.span;

import java.util.List;

public final class UnderscoreBoldSpan extends BoldSpan {
    private final String delimiter;

    public UnderscoreBoldSpan(List<? extends Object> spanList) {
        super(spanList, null);
        delimiter = "__";
    }

    @Override
    public String getDelimiter() {
        return delimiter;
    }
}
