/*
 * Leanback row header that also carries the row's title, slug and component view type, which the
 * header and row presenters read when binding. A null name becomes an empty string, both for the
 * superclass label and for the row title, so getRowTitle never returns null.
 */
package com.caldelin.ott.controllers.datasources.headerItem;

import androidx.leanback.widget.HeaderItem;

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;

public class BaseHeaderItem extends HeaderItem {
    private String mRowTitle;
    private String mComponentSlug;
    private CNBViewType mComponentViewType;

    public BaseHeaderItem(long aId, String aName, String aDescription, CNBViewType aComponentViewType) {
        super(aId, (aName == null) ? "" : aName);
        mRowTitle = (aName == null) ? "" : aName;
        mComponentSlug = aDescription;
        mComponentViewType = aComponentViewType;
    }

    public CNBViewType getComponentViewType() {
        return mComponentViewType;
    }

    public String getRowTitle() {
        return mRowTitle;
    }

    public String getmComponentSlug() {
        return mComponentSlug;
    }
}
