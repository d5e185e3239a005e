/*
 * Holds int resource ids that mix drawables and fonts under one class: two fixed literal values,
 * then aliases of font and drawable fields in the app's generated R class.
 */
package app.resources2;

public final class DrawableIds {
    public static final int drawableIdA = 2131230720;
    public static final int drawableIdB = 2131230721;
    /**
     * From here on, each value reads the generated R class rather than a literal, so it follows
     * that class when resources are regenerated.
     */
    public static final int bodyFont = com.caldelin.ott.R.font.body_font;
    public static final int boldFont = com.caldelin.ott.R.font.bold_font;
    public static final int codeInstructionsFont = com.caldelin.ott.R.font.code_instructions_font;
    public static final int flagFont = com.caldelin.ott.R.font.flag_font;
    public static final int highlightFont = com.caldelin.ott.R.font.highlight_font;
    public static final int pageIndicator = com.caldelin.ott.R.drawable.page_indicator;
    public static final int pause = com.caldelin.ott.R.drawable.pause;
    public static final int play = com.caldelin.ott.R.drawable.play;
    public static final int primaryFont = com.caldelin.ott.R.font.primary_font;
    public static final int rowHeaderFont = com.caldelin.ott.R.font.row_header_font;
    public static final int secondaryFont = com.caldelin.ott.R.font.secondary_font;
    public static final int titleTypeface = com.caldelin.ott.R.font.title_typeface;
}
