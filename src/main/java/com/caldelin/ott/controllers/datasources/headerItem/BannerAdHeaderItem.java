/*
 * Header subtype whose class alone makes CustomListRowPresenter lay out the row as a banner row.
 */
package com.caldelin.ott.controllers.datasources.headerItem;

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;

public class BannerAdHeaderItem extends BaseHeaderItem {
    public BannerAdHeaderItem(long id, String name, String slug, CNBViewType viewType) {
        super(id, name, slug, viewType);
    }
}
