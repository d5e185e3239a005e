/*
 * Chooses the header item class for a component from the type of its first item and the brand
 * code. It fills the header from the component's title, slug and view type.
 */
package com.caldelin.ott.controllers.datasources.headerItem;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;

import java.util.List;

public class HeaderItemFactory {
    public static BaseHeaderItem createHeaderItem(long aIdentifer, CNBComponentItem aComponentItem, String aBrandCode) {

        List<CNBBaseItem> items = aComponentItem.getItems();

        // A component with no items gets no header, so callers must handle null.
        if (items == null || items.size() == 0) {
            return null;
        }

        CNBBaseItem cnbVideoItem = items.get(0);

        BaseHeaderItem headerItem = null;

        String liveTab = TabMenusUtil.TabMenus.tabLive.toString();
        // Channel items get a channel header only outside the live tab; on the live tab they fall
        // through to the later checks.
        if (!liveTab.equals(aBrandCode) && cnbVideoItem instanceof CNBChannelItem) {
            headerItem = new ChannelCardHeaderItem(aIdentifer, aComponentItem.getComponentTitle(), aComponentItem.getComponentSlug(), aComponentItem.getViewType());
        } else if (cnbVideoItem instanceof CNBSponsorAdItem) {
            // Sponsored rows ignore the component's title and view type and always use the fixed
            // "Sponsored" title with ott_banner.
            headerItem = new BannerAdHeaderItem(aIdentifer, "Sponsored", aComponentItem.getComponentSlug(), CNBViewType.ott_banner);
        } else {
            headerItem = new BaseHeaderItem(aIdentifer, aComponentItem.getComponentTitle(), aComponentItem.getComponentSlug(), aComponentItem.getViewType());
        }

        return headerItem;
    }
}
