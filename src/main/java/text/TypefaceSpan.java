/*
 * Text span that puts one typeface on the paint both when text is measured and when it is drawn.
 * This keeps layout widths in line with the glyphs that end up on screen.
 */
package text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import kotlin.jvm.internal.Intrinsics;

public final class TypefaceSpan extends MetricAffectingSpan {
  private final Typeface typeface;

  public TypefaceSpan(Typeface typeface) {
    this.typeface = typeface;
  }

  @Override public void updateDrawState(TextPaint paint) {
    Intrinsics.checkNotNullParameter(paint, "paint");
    paint.setTypeface(typeface);
  }

  /**
   * Measurement must use the same typeface as drawing, or line breaks would be computed from
   * different glyph widths.
   */
  @Override public void updateMeasureState(TextPaint paint) {
    Intrinsics.checkNotNullParameter(paint, "paint");
    paint.setTypeface(typeface);
  }
}
