/*
 * Re-exports the AnimatedImageView attribute array and the index of its animatedVectorDrawable
 * entry within that array.
 */
package app.resources2;

/**
 * Styleable attribute arrays and their indexes.
 */
public final class StyleableIds {
    public static final int[] AnimatedImageView = com.caldelin.ott.R.styleable.AnimatedImageView;
    public static final int animatedVectorDrawable = com.caldelin.ott.R.styleable.AnimatedImageView_animatedVectorDrawable;
}
