/*
 * Header subtype whose class alone makes CustomListRowPresenter size the row as a channel-card
 * row.
 */
package com.caldelin.ott.controllers.datasources.headerItem;

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;

public class ChannelCardHeaderItem extends BaseHeaderItem {
    public ChannelCardHeaderItem(long id, String name, String slug, CNBViewType viewType) {
        super(id, name, slug, viewType);
    }
}
