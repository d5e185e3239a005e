package app.resources2;

/**
 * Inlined compile-time constants: after editing a value, rebuild every caller.
 */
public final class DrawableIds {
    public static final int drawableIdA = 2131230720;
    public static final int drawableIdB = 2131230721;
}
