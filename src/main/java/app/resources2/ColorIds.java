/*
 * Holds int resource ids for colors: four fixed literal values and two that alias color fields of
 * the app's generated R class.
 */
package app.resources2;

public final class ColorIds {
    public static final int colorIdA = 2131034353;
    public static final int colorIdB = 2131034354;
    public static final int colorIdC = 2131035063;
    public static final int colorIdD = 2131035077;
    public static final int buttonText = com.caldelin.ott.R.color.buttonText;
    public static final int flagTextColor = com.caldelin.ott.R.color.flagTextColor;
}
