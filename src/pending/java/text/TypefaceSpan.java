package text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import oj.r_2;

/**
 * Sets the typeface in both the draw and measure passes, so measured widths match the drawn
 * glyphs.
 */
public final class TypefaceSpan extends MetricAffectingSpan {
  private final Typeface typeface;

  public TypefaceSpan(Typeface typeface) {
    this.typeface = typeface;
  }

  @Override public void updateDrawState(TextPaint paint) {
    r_2.f(paint, "paint");
    paint.setTypeface(typeface);
  }

  @Override public void updateMeasureState(TextPaint paint) {
    r_2.f(paint, "paint");
    paint.setTypeface(typeface);
  }
}
