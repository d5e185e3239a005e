package text;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Where a piece of text sits in a line built from several pieces: it starts where the piece
 * placed before it ends.
 */
public final class TextRange {
    private String text;
    private int start;

    public TextRange(String text) {
        this.text = text == null ? "" : text;
    }

    public TextRange(String text, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : text);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
    }

    public void clear() {
        text = "";
        start = 0;
    }

    public void placeAfter(TextRange previous) {
        start = previous.end();
    }

    public int start() {
        return start;
    }

    public int end() {
        return start + length();
    }

    public int getStart() {
        return start();
    }

    public int getEnd() {
        return end();
    }

    public int length() {
        return text.length();
    }
}
