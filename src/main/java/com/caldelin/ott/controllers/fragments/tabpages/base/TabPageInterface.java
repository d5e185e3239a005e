/*
 * Contract a tab page fragment offers to its host. It covers loading and resetting content, view
 * appear and disappear hooks, access to a page's rows and items, and the focus, selection and
 * scrolling operations the host uses to drive D-pad navigation.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

import androidx.annotation.Nullable;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;

import controllers.datasources.CNUEventDelegate;

import java.util.List;
import java.util.Map;

public interface TabPageInterface {

    // Request data
    void loadTabPageContents(CNCRequest req);

    // Reset data
    void resetData();

    // View lifecycle
    void viewWillAppear();
    void viewWillDisappear();
    void hideErrorMessage();


    // Data source
    String getPageId();
    CNBComponentItem getComponentItem(int rowIndex);
    List<CNBBaseItem> getRowItems(int rowIndex);


    // User interaction
    void setUserEventDelegate(CNUEventDelegate delegate, String contentId);
    /**
     * Same meaning as the RowsFragment_Focus getters, where -1 means nothing has been focused.
     */
    int getLastFocusedRowIndex();
    int getLastFocusedColIndexForFirstRow();
    boolean scrollRowList(int prevRowIndex, int newRowIndex);
    /**
     * Same signature as RowsFragment_Focus.requestFocusForPageFragment, where true means focus was
     * moved or scrolling was started.
     */
    boolean requestFocusForPageFragment(@Nullable PrefferedFocusMethod prefferedFocusMethod, @Nullable Map<String, String> params);
    void didFocusUpdate(int rowIndex, int colIndex, @Nullable CNBBaseItem item);
    void didItemClicked(CNBBaseItem item, int rowIndex, int colIndex);
    CNBBaseItem getSelectedItem();
    void setSelectedItem(CNBBaseItem item);
    @Nullable CNBPreferredVideo getPreferredVideoItem(CNBPageNode prevPageInfo, String newPageId);
    boolean needToIgnoreDPad(int keyCode);
    int getRowIndexByVideoItem(CNBVideoItem videoItem);
    /**
     * In RowsFragment_Focus, a negative result is treated as "item not in this row", and the
     * cached column is kept.
     */
    int getColumnIndexByItemIdentifier(String itemId, int rowIndex);
    void resetInjectedRowIndex();

}
