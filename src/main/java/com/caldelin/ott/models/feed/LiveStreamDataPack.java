/*
 * Holds four display strings (thumbnail path, show name, headline, logo path) and a grid row and
 * column for one item. A pack is built with its strings, built as an empty placeholder at a row
 * and column, or copied from another pack. equalsDataPack compares only the thumbnail, show name
 * and headline, so two packs can match even when their logo or position differ.
 */
package com.caldelin.ott.models.feed;

public class LiveStreamDataPack {

    private static final String TAG = LiveStreamDataPack.class.getSimpleName();

    //////////////////////////////////////////////////////////////////////////////
    private String thumbNailPath;  // thumbNailPath
    private String showName;  // showName
    private String headline;  // headline
    private String logoPath;  // logoPath
    private int row, col;   // row and col position
    //////////////////////////////////////////////////////////////////////////////

    public LiveStreamDataPack(String thumbNail, String show, String headline, String logo) {

        this.thumbNailPath = thumbNail;
        this.showName = show;
        this.headline = headline;
        this.logoPath = logo;
    }

    /**
     * Placeholder form: every string stays null and only the position is set. Two placeholders at
     * different cells therefore count as equal under equalsDataPack, because null matches null.
     */
    public LiveStreamDataPack(int row, int col) {

        this.thumbNailPath = null;
        this.showName = null;
        this.headline = null;
        this.logoPath = null;

        this.row = row;
        this.col = col;
    }

    /**
     * Copies all six fields one by one, including row and col. A null oldPack throws
     * NullPointerException.
     */
    public LiveStreamDataPack(LiveStreamDataPack oldPack) {

        this.thumbNailPath = oldPack.thumbNailPath;
        this.showName = oldPack.showName;
        this.headline = oldPack.headline;
        this.logoPath = oldPack.logoPath;

        this.row = oldPack.row;
        this.col = oldPack.col;
    }

    /**
     * Overwrites every field of this pack, position included, so the receiver also takes on the
     * other pack's row and col, not just its content.
     */
    public void copyDataPack(LiveStreamDataPack oldPack) {
        this.thumbNailPath = oldPack.thumbNailPath;
        this.showName = oldPack.showName;
        this.headline = oldPack.headline;
        this.logoPath = oldPack.logoPath;

        this.row = oldPack.row;
        this.col = oldPack.col;
    }

    ////// Only return true if thumbnail, show name and headline are the same
    public boolean equalsDataPack(LiveStreamDataPack theOther) {

        // A null argument never matches. Otherwise logoPath, row and col are ignored: packs
        // ("a","S","H",logo1) and ("a","S","H",logo2) compare true.
        if ( theOther == null )
            return false;

        // Compare the data fields.
        if ( equalsString(this.thumbNailPath, theOther.thumbNailPath)  &&
             equalsString(this.showName, theOther.showName) &&
             equalsString(this.headline, theOther.headline)   ) {

            return true;
        }
        else {

            return false;
        }
    }

    @Override
    public String toString() {
        // logoPath is left out of this text, although the pack stores it.
        return "thumbNailPath=" + thumbNailPath + ", showName=" + showName + ", headline=" + headline + ", row=" + row + ", col=" + col;
    }

    ////// for equalsDataPack()
    private boolean equalsString(String str1, String str2) {
        // Null-aware comparison: both null gives true, and exactly one null gives false.
        if ( str1 == null && str2 == null ) {
            return true;
        }
        else if ( str1 == null && str2 != null ) {
            return false;
        }
        else if ( str1 != null && str2 == null ) {
            return false;
        }
        // Only reached when both strings are non-null, so equals cannot throw here.
        if ( str1.equals(str2) ) {
            return true;
        }
        else {
            return false;
        }
    }


    //////////////////////////////////////////////////////////////////////////////
    // +          Getter & Setter
    //////////////////////////////////////////////////////////////////////////////

    public String getThumbNailPath() {
        return thumbNailPath;
    }
    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getShowName() {
        return showName;
    }
    public void setShowName(String showName) {
        this.showName = showName;
    }
    public String getHeadline() {
        return headline;
    }
    public void setHeadline(String headLine) {
        this.headline = headLine;
    }

    public String getLogoPath() { return logoPath; }
    public void setLogoPath(String logoPath) { this.logoPath = logoPath; }
    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public int getCol() { return col; }
    public void setCol(int col) { this.col = col; }
}
