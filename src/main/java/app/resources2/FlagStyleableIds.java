package app.resources2;

/**
 * Styleable ids of the flag badge (widgets/dg/Flag).
 */
public final class FlagStyleableIds {
    public static final int[] flagAttrs = com.caldelin.ott.R.styleable.Flag;
    public static final int flagModeAttr = com.caldelin.ott.R.styleable.Flag_flagMode;
}
