/*
 * Holds closed-caption settings in memory: an on/off flag plus seven style values that are indices
 * into string-array resources. fetchCCConfigPreference and saveCCConfigPreference move them to and
 * from the default SharedPreferences. A settings UI can read and write each item by its ORDER_*
 * position, 0 through 7. The constructor loads nothing, so fields hold false and 0 until
 * fetchCCConfigPreference is called.
 */
package com.caldelin.ott.models.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caldelin.ott.R;

import java.util.Arrays;

public class CCConfigSpecs {

    private static final String TAG = "CCConfigSpecs";

    /**
     * Positions are consecutive 0 to 7 and must stay distinct, because both switch statements
     * dispatch on them.
     */
    public static final int ORDER_CCON = 0;
    public static final int ORDER_CC_FONTFAMILY = ORDER_CCON + 1;
    public static final int ORDER_CC_FONTCOLOR = ORDER_CCON + 2;
    public static final int ORDER_CC_FONTSIZE = ORDER_CCON + 3;
    public static final int ORDER_CC_FONTOPACITY = ORDER_CCON + 4;
    public static final int ORDER_CC_FONTEDGE = ORDER_CCON + 5;
    public static final int ORDER_CC_BGCOLOR = ORDER_CCON + 6;
    public static final int ORDER_CC_BGOPACITY = ORDER_CCON + 7;

    /**
     * Changing any key string makes earlier saved values unreadable, and the defaults are used
     * instead.
     */
    private static final String PREF_CCON = "PREF_CURRENT_CAPTIONON";
    private static final String PREF_CC_FONTFAMILY = "PREF_CC_FONTFAMILY";
    private static final String PREF_CC_FONTCOLOR = "PREF_CC_FONTCOLOR";
    private static final String PREF_CC_FONTSIZE = "PREF_CC_FONTSIZE";
    private static final String PREF_CC_FONTOPACITY = "PREF_CC_FONTOPACITY";
    private static final String PREF_CC_FONTEDGE = "PREF_CC_FONTEDGE";
    private static final String PREF_CC_BGCOLOR = "PREF_CC_BGCOLOR";
    private static final String PREF_CC_BGOPACITY = "PREF_CC_BGOPACITY";

    boolean isCCOn;
    /**
     * Each style field is an index into the matching string array used in toString; 0 selects the
     * first entry.
     */
    int fontFamily = 0;
    int fontColor = 0;
    int fontSize = 0;
    int fontOpacity = 0;
    int fontEdge = 0;
    int ccBGColor = 0;
    int ccBGOpacity = 0;

    Context mContext;

    public CCConfigSpecs(Context context) {
        mContext = context;
    }

    public void fetchCCConfigPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Missing keys read back as false and 0, so a fresh install has captions off and the first
        // option of each list.
        isCCOn = sp.getBoolean(PREF_CCON, false);
        fontFamily = sp.getInt(PREF_CC_FONTFAMILY, 0);
        fontColor = sp.getInt(PREF_CC_FONTCOLOR, 0);
        fontSize = sp.getInt(PREF_CC_FONTSIZE, 0);
        fontOpacity = sp.getInt(PREF_CC_FONTOPACITY, 0);
        fontEdge = sp.getInt(PREF_CC_FONTEDGE, 0);
        ccBGColor = sp.getInt(PREF_CC_BGCOLOR, 0);
        ccBGOpacity = sp.getInt(PREF_CC_BGOPACITY, 0);
    }

    public void saveCCConfigPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Each value gets its own editor and apply. apply updates the in-memory preferences at
        // once and writes to disk asynchronously.
        sp.edit().putBoolean(PREF_CCON, isCCOn).apply();
        sp.edit().putInt(PREF_CC_FONTFAMILY, fontFamily).apply();
        sp.edit().putInt(PREF_CC_FONTCOLOR, fontColor).apply();
        sp.edit().putInt(PREF_CC_FONTSIZE, fontSize).apply();
        sp.edit().putInt(PREF_CC_FONTOPACITY, fontOpacity).apply();
        sp.edit().putInt(PREF_CC_FONTEDGE, fontEdge).apply();
        sp.edit().putInt(PREF_CC_BGCOLOR, ccBGColor).apply();
        sp.edit().putInt(PREF_CC_BGOPACITY, ccBGOpacity).apply();
    }

    public void setItemValueByOrder(int order, int value) {
        switch (order) {
            case ORDER_CCON:
                // Only 1 turns captions on; any other value, such as 2, turns them off.
                setCCOn(value == 1);
                break;
            case ORDER_CC_FONTFAMILY:
                setFontFamily(value);
                break;
            case ORDER_CC_FONTCOLOR:
                setFontColor(value);
                break;
            case ORDER_CC_FONTSIZE:
                setFontSize(value);
                break;
            case ORDER_CC_FONTOPACITY:
                setFontOpacity(value);
                break;
            case ORDER_CC_FONTEDGE:
                setFontEdge(value);
                break;
            case ORDER_CC_BGCOLOR:
                setCCBGColor(value);
                break;
            case ORDER_CC_BGOPACITY:
                setCCBGOpacity(value);
                // An unknown position is ignored and nothing changes.
                break;
        }
    }

    public int getItemValueByOrder(int order) {
        switch (order) {
            case ORDER_CCON:
                return isCCOn ? 1 : 0;
            case ORDER_CC_FONTFAMILY:
                return getFontFamily();
            case ORDER_CC_FONTCOLOR:
                return getFontColor();
            case ORDER_CC_FONTSIZE:
                return getFontSize();
            case ORDER_CC_FONTOPACITY:
                return getFontOpacity();
            case ORDER_CC_FONTEDGE:
                return getFontEdge();
            case ORDER_CC_BGCOLOR:
                return getCCBGColor();
            case ORDER_CC_BGOPACITY:
                return getCCBGOpacity();
        }

        // An unknown position returns 0, the same as captions off or the first option, so callers
        // cannot tell the two apart.
        return 0;
    }

    @Override
    public String toString() {
        // Each index must lie within its resource array, or get throws. Example: fontSize 2 prints
        // the third entry of ccFontSize.
        return "isCCOn=" + isCCOn + ", fontFamily = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccFontFamily)).get(fontFamily)
                + ", fontColor = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccFontColor)).get(fontColor)
                + ", fontSize = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccFontSize)).get(fontSize)
                + ", fontOpacity = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccFontOpacity)).get(fontOpacity)
                + ", fontEdge = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccFontEdge)).get(fontEdge)
                + ", ccBGColor = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccBGColor)).get(ccBGColor)
                + ", ccBGOpacity = " + Arrays.asList(mContext.getResources().getStringArray(R.array.ccBGOpacity)).get(ccBGOpacity)
                ;
    }

    public int getCCBGColor() {
        return ccBGColor;
    }

    public int getCCBGOpacity() {
        return ccBGOpacity;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontEdge() {
        return fontEdge;
    }

    public int getFontFamily() {
        return fontFamily;
    }

    public int getFontOpacity() {
        return fontOpacity;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isCCOn() {
        return isCCOn ;
    }

    /**
     * The setters change memory only; saveCCConfigPreference must run for the values to persist.
     */
    public void setCCBGColor(int ccBGColor) {
        this.ccBGColor = ccBGColor;
    }

    public void setCCBGOpacity(int ccBGOpacity) {
        this.ccBGOpacity = ccBGOpacity;
    }

    public void setCCOn(boolean ccOn) {
        isCCOn = ccOn;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontEdge(int fontEdge) {
        this.fontEdge = fontEdge;
    }

    public void setFontFamily(int fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontOpacity(int fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
