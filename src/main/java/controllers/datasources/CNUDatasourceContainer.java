/*
 * Holds a leanback page as a rows adapter of ListRows, one per component, plus a parallel list of
 * the component items behind those rows. Subclasses call initializeAllRowsAdapter first, then feed
 * rows through addRow, which appends, injects or refreshes a row in place, and finish a load with
 * allRowsHaveBeenAdded to trim leftover rows. At most one injected row is tracked through
 * lastInjectedRowIndex, and it is counted as an extra row when trimming. The remaining methods
 * find, read or patch rows and items by row and column index, including updating a live video
 * card's title and thumbnail.
 */
package controllers.datasources;

import android.content.Context;
import android.util.Pair;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;

import java.util.ArrayList;
import java.util.List;

public abstract class CNUDatasourceContainer extends CNUBaseDatasource {

  private static final String TAG = "CNUDatasourceContainer";

  protected Context mContext;
  protected String mPageId;

  /**
   * Stays null until initializeAllRowsAdapter runs, and most methods return early or return empty
   * results until then.
   */
  private ArrayObjectAdapter mRowsAdapter = null;
  /**
   * Kept index-aligned with mRowsAdapter: entry i is the component that row i was built from, so
   * every row insert, replace or remove is mirrored here.
   */
  private List<CNBComponentItem> mCompItemsList = new ArrayList<>();
  /**
   * Position of the current injected row, or -1 when there is none.
   */
  private int lastInjectedRowIndex = -1;

  public CNUDatasourceContainer(Context context, String pageId) {
    mContext = context;
    mPageId = pageId;
  }

  /**
   * Must run before addRow, or every row is dropped silently.
   */
  protected void initializeAllRowsAdapter(Presenter presenter) {
    mRowsAdapter = new ArrayObjectAdapter(presenter);
  }

  // Data Management

  public boolean isContentsLoaded() {
    // False both before the adapter exists and when it holds no rows.
    return (mRowsAdapter != null && mRowsAdapter.size() > 0);
  }

  public void resetData() {
    if (mRowsAdapter != null) {
      mRowsAdapter.clear();
      mCompItemsList.clear();
    }

    lastInjectedRowIndex = -1;
  }

  /**
   * Trims rows left over from an earlier, longer load. For example, with totalRowCount 5 and an
   * injected row present, 6 rows are expected; if 8 exist, rows 7 and then 6 are removed.
   */
  public void allRowsHaveBeenAdded(int totalRowCount, boolean isInjectingFeed)
  {
    // Guard against running this when injected feed is being loaded
    if (isInjectingFeed)
      return;

    // This includes injected row, if any
    int expectedRowCount = (lastInjectedRowIndex >= 0) ? (totalRowCount + 1): totalRowCount; // counting injected row
    int actualRowCount = getRowCount();

    LogUtils.d(TAG, "allRowsHaveBeenAdded() totalRowCount=" + totalRowCount
      + ", expectedRowCount=" + expectedRowCount + ", actualRowCount: " + actualRowCount);

    // Remove rows beyond the expected count
    if (expectedRowCount < actualRowCount) {
      // Removing from the end backward keeps the lower indices valid while the loop runs.
      for(int i = (actualRowCount - 1); (i >= expectedRowCount); i--) {
        removeRowAt(i);
      }
    }
  }

  // Adds, injects or replaces the row at rowIndex
  protected void addRow(int rowIndex, ListRow listRow, CNBComponentItem compItem, boolean isInjectingFeed, boolean isResettingRow) {
    // When rowIndex equals the row count, the row is appended. When it is lower, the row is
    // injected or refreshed. When it is higher, the row is only logged and never added.
    LogUtils.d(TAG, "addRow rowIndex=" + rowIndex + ", isInjecting="
      + isInjectingFeed + ",  isResettingRow: " + isResettingRow + ", compItem=" + compItem.getComponentTitle());

    if (mRowsAdapter == null) return;

    if (rowIndex == mRowsAdapter.size()) {
      mRowsAdapter.add(listRow);
      addCompItem(rowIndex, compItem);
    } else if (rowIndex < mRowsAdapter.size()) {
      // Injected rows are inserted and shift the rows after them down, unless the same slot
      // already holds the last injected row. In that case only its items are refreshed.
      if (isInjectingFeed) {
        if (lastInjectedRowIndex == rowIndex)
        {
          // replace last injected row
          replaceRowItems(rowIndex, compItem);
          replaceCompItem(rowIndex, compItem);
        } else {
          mRowsAdapter.add(rowIndex, listRow);
          addCompItem(rowIndex, compItem);
        }

        lastInjectedRowIndex = rowIndex;
      } else {
        // verify if it is same rowIndex of component
        ListRow existingRow = (ListRow)mRowsAdapter.get(rowIndex);
        // Rows count as the same component when their header names match. Matching rows keep their
        // ListRow and only swap items, and a different component replaces the whole row object.
        if (isSameComponentRow(existingRow, listRow)) {
          replaceRowItems(rowIndex, compItem);
          replaceCompItem(rowIndex, compItem);
        } else {
          mRowsAdapter.replace(rowIndex, listRow);
          replaceCompItem(rowIndex, compItem);
        }
      }
    } else {

      LogUtils.d(TAG, "addRow Something wrong!    rowIndex=" + rowIndex + ", isInjecting=" + isInjectingFeed + ", compItem=" + compItem.getComponentTitle());
    }
  }

  /**
   * Removes by object, so if the same ListRow instance appeared twice, the adapter would drop its
   * first occurrence.
   */
  public void removeRowAt(int rowIndex) {
    ListRow oldRow = getListRowAtRowIndex(rowIndex);
    if (oldRow != null) {
      mRowsAdapter.remove(oldRow);
      {
        // remove compItem from list
        deleteCompItem(rowIndex);

        // After removing row 2 of 6, size is 5 and the range covers 3 rows starting at index 2.
        mRowsAdapter.notifyItemRangeChanged(rowIndex, mRowsAdapter.size() - rowIndex);

        // Only the injected row itself clears the marker. Removing a row above it leaves the
        // stored index unchanged.
        if (rowIndex == lastInjectedRowIndex) {
          lastInjectedRowIndex = -1;
        }
      }
    }
  }

  /**
   * Updates the title and thumbnail of the row item whose refId matches the given live item.
   * Step1: Find original liveItem in the rows
   * Step2: Replace item title and thumbnail image of the original item
   */
  public void replaceLiveItem(CNBVideoItem cnbLiveItem) {
    // Stops at the first row holding an item with the same refId, so duplicates in later rows are
    // not updated.
    int rowCount = getRowCount();

    // Find original liveItem in the rows
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {

      int colIndex = getColumnIndexByVideoItemRefId(cnbLiveItem, rowIndex);
      if (colIndex < 0) continue;

      // Replace item title and thumbnail image
      replaceLiveItemTitle(rowIndex, colIndex, cnbLiveItem);
      break;
    }
  }

  public void replaceLiveItemTitle(int rowIndex, int colIndex, CNBVideoItem cnbLiveItem) {

    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return;

    // validate column index
    ArrayObjectAdapter colAdapters = (ArrayObjectAdapter) listRow.getAdapter();
    // The checks here leave getItem the null and type checks only.
    if (colAdapters == null || colIndex >= colAdapters.size()) return;

    LogUtils.d(TAG, "replaceItem()    rowIndex: " + rowIndex + ",   colIndex: " + colIndex);
    CNBBaseItem oldItem = getItem(rowIndex, colIndex);
    // The existing item object is edited in place rather than swapped for cnbLiveItem, so all its
    // other fields are kept.
    if (oldItem == null || !(oldItem instanceof CNBVideoItem)) return;

    // Replace item title by new method
    String title = getLiveDVRShowingTitle(cnbLiveItem);
    if (title != null) {
      CNBVideoItem item = (CNBVideoItem) oldItem;
      item.setItemTitle(title);
    }

    // Replace thumbnail image by new method
    String thumbnailUrl = getLiveCardThumbnailUrl(cnbLiveItem);
    if (thumbnailUrl != null) {
      CNBVideoItem item = (CNBVideoItem) oldItem;
      item.setThumbnailImageUrl(thumbnailUrl);
    }
    // Replacing the item with itself plus the range notification makes the card rebind and show
    // the new title and image.
    colAdapters.replace(colIndex, oldItem);

    colAdapters.notifyArrayItemRangeChanged(colIndex, 1);
  }

  /**
   * Adds the component's items after the row's existing items, for load-more pages. A null
   * component, a missing row or an empty item list changes nothing.
   */
  public void appendItemsAtRow(int rowIndex, CNBComponentItem compItem) {

    if (compItem == null) {
      return;
    }
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) {
      return;
    }
    ArrayObjectAdapter aryAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (aryAdapter == null) {
      return;
    }

    List<CNBBaseItem> validItems = compItem.getItems();

    if (validItems != null && validItems.size() > 0) {
      int tn = aryAdapter.size();
      for (Integer i = 0; i < validItems.size(); i++) {
        CNBBaseItem item = validItems.get(i);
        aryAdapter.add(item);
      }
    }
  }


  // Rows

  public Presenter getPresenterAtRowIndex(int rowIndex) {
    if (mRowsAdapter == null) return null;

    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return null;

    return mRowsAdapter.getPresenter(listRow);
  }

  /**
   * Returns -1 when the row is not present. Assumes initializeAllRowsAdapter has already run.
   */
  public int getRowIndexByListRow(ListRow listRow) {
    return mRowsAdapter.indexOf(listRow);
  }

  public int getRowCount() {
    // guard against when rowcount request received before root object is initialized
    return (mRowsAdapter != null) ? mRowsAdapter.size() : 0;
  }

  public int getColumnCountAtRowIndex(int rowIndex) {
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return 0;

    ArrayObjectAdapter arrayAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (arrayAdapter == null) return 0;

    return arrayAdapter.size();
  }


  // Getters

  public ListRow getListRowAtRowIndex(int rowIndex) {
    // Both bounds are checked through getRowCount, which also covers the adapter not existing yet.
    if (rowIndex >= 0 && rowIndex < getRowCount()) {
      return (ListRow) mRowsAdapter.get(rowIndex);
    }
    return null;
  }

  public CNBComponentItem getCompItem(Integer rowIndex) {
    // Looks the row up in the component list, not the rows adapter, and returns null outside its
    // range.
    if (rowIndex >= 0 && mCompItemsList!= null && mCompItemsList.size() > rowIndex) {
      return mCompItemsList.get(rowIndex);
    }
    return null;
  }

  private void addCompItem(Integer rowIndex, CNBComponentItem compItem) {
    mCompItemsList.add(rowIndex, compItem);
  }

  private void replaceCompItem(Integer rowIndex, CNBComponentItem compItem) {
    mCompItemsList.set(rowIndex, compItem);
  }

  private void deleteCompItem(Integer rowIndex) {
    // intValue() selects List.remove(int) by position; passing the Integer itself would call
    // remove(Object) and search for an equal element instead.
    mCompItemsList.remove(rowIndex.intValue());
  }

  /**
   * Updates a row's items in place. With 3 new items over 5 existing, slots 0 to 2 are replaced
   * and 2 items are removed from index 3. With 5 over 3, slots 0 to 2 are replaced and items 3 and
   * 4 are added.
   */
  private void replaceRowItems(int rowIndex, CNBComponentItem compItem) {
    List<CNBBaseItem> components = compItem.getItems();
    int componentsCount = components.size();
    ArrayObjectAdapter aryAdapter = (ArrayObjectAdapter) ((ListRow) mRowsAdapter.get(rowIndex)).getAdapter();
    int aryCount = aryAdapter.size();

    for (Integer index = 0; index < componentsCount; index++) {
      CNBBaseItem item = components.get(index);

      if (index < aryCount) {
        // modify value
        aryAdapter.replace(index, item);
      } else {
        // add new value
        aryAdapter.add(index, item);
      }
    }

    // delete extra items which are not mapped in new component
    if (componentsCount < aryCount) {
      aryAdapter.removeItems(componentsCount, aryCount - componentsCount);
    }
  }

  private boolean isSameComponentRow(ListRow existingRow, ListRow newRow) {
    HeaderItem existingHeader = existingRow.getHeaderItem();
    HeaderItem newHeader = newRow.getHeaderItem();

    // A row without a header never matches, so addRow replaces the whole row.
    if (existingHeader == null || newHeader == null) return false;

    String existingRowTitle = existingHeader.getName();
    String newRowTitle = newHeader.getName();

    return existingRowTitle.equals(newRowTitle);
  }

  protected String getLiveDVRShowingTitle(CNBBaseItem baseItem) {

    // Fixed fallback title, returned for null or non-video input.
    String title = "CBS News";
    if (baseItem == null || !(baseItem instanceof CNBVideoItem)) {
      return title;
    }
    CNBVideoItem item = (CNBVideoItem) baseItem;

    title = item.getItemTitle();
    CNBVideoType type = item.getVideoType();

    // For dvr, live and comingup items the short headline is preferred, then the promo title, and
    // otherwise the item title. Other types always keep the item title.
    if (type != null && (type == CNBVideoType.dvr || type == CNBVideoType.live || type == CNBVideoType.comingup)) {
      if (item.getHeadlineshort() != null && !item.getHeadlineshort().isEmpty()) {
        title = item.getHeadlineshort();
      } else if (item.getPromoTitle() != null && !item.getPromoTitle().isEmpty()) {
        title = item.getPromoTitle();
      }

    }
    return title;
  }

  protected String getLiveCardThumbnailUrl(CNBVideoItem liveItem) {
    if (liveItem == null) return null;

    // Live items take only the EPG OTT banner and return null without one. Every other type
    // returns its normal thumbnail.
    if (liveItem.getVideoType() == CNBVideoType.live) {

      // Live items use the EPG OTT banner thumbnail, if any
      String epgThumbnail = liveItem.getEpgThumbnailOTTBanner();
      if (epgThumbnail != null && !epgThumbnail.isEmpty()) {
        return epgThumbnail;
      } else {
        return null;
      }
    } else {
      return liveItem.getThumbnailImageUrl();
    }
  }

  public CNBBaseItem getItem(int rowIndex, int colIndex) {
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return null;

    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    // A negative colIndex passes this check, so callers must pass a column index of zero or more.
    if (colAdapter == null || colIndex >= colAdapter.size()) return null;

    Object obj = colAdapter.get(colIndex);
    if (obj instanceof CNBBaseItem) {
      return (CNBBaseItem) obj;
    }
    return null;
  }

  /**
   * Returns the column and item of the first CNBVideoItem scanning left to right, or null if the
   * row has none.
   */
  public Pair<Integer, CNBVideoItem> getFirstVideoItem(int rowIndex) {
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return null;
    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (colAdapter == null) return null;

    for (Integer colIndex = 0; colIndex < colAdapter.size(); colIndex++) {
      Object obj = colAdapter.get(colIndex);
      if (obj instanceof CNBVideoItem) {
        CNBVideoItem videoItem = (CNBVideoItem) obj;
        return new Pair(colIndex, videoItem);
      }
    }

    return null;
  }

  /**
   * Returns null rather than an empty list for a missing or empty row, and skips null entries.
   */
  public List<CNBBaseItem> getRowItems(int rowIndex) {
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return null;

    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (colAdapter == null || colAdapter.size() == 0) return null;

    List<CNBBaseItem> rowItems = new ArrayList<>();
    for (Integer colIndex = 0; colIndex < colAdapter.size(); colIndex++) {
      CNBBaseItem item = (CNBBaseItem) colAdapter.get(colIndex);
      if (item != null) {
        rowItems.add(item);
      }
    }

    return rowItems;
  }

  /**
   * Get the last CNBVideoItem with corresponding CNBVideoType in the input rowIndex
   */
  public Pair<Integer, CNBVideoItem> getVideoItemByVideoType(int rowIndex, CNBVideoType videoType) {
    if (videoType == null) return null;

    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return null;
    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (colAdapter == null) return null;

    // Scanning from the right makes the last matching item win. For example, with live items at
    // columns 1 and 4, column 4 is returned.
    for (Integer colIndex = colAdapter.size() - 1; colIndex >= 0; colIndex--) {
      Object obj = colAdapter.get(colIndex);
      if (obj instanceof CNBVideoItem) {
        CNBVideoItem videoItem = (CNBVideoItem) obj;
        if (videoType.equals(videoItem.getVideoType())) {
          return new Pair(colIndex, videoItem);
        }
      }
    }
    return null;
  }

  /**
   * Returns the first row holding an item with the same refId, or -1. A video item without a refId
   * is never found.
   */
  public int getRowIndexByVideoItem(CNBVideoItem cnbVideoItem) {
    int rowCount = getRowCount();

    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      int colIndex = getColumnIndexByVideoItemRefId(cnbVideoItem, rowIndex);
      if (colIndex < 0) continue;
      return rowIndex;
    }

    return -1;
  }

  public int getColumnIndexByItemIdentifier(String itemIdentifier, int rowIndex) {
    if (itemIdentifier == null) return -1;

    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return -1;

    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (colAdapter == null || colAdapter.size() == 0) return -1;

    // Compares with the identifier first, so items without an identifier simply don't match.
    for (Integer colIndex = 0; colIndex < colAdapter.size(); colIndex++) {
      CNBBaseItem item = (CNBBaseItem) colAdapter.get(colIndex);
      if (itemIdentifier.equals(item.getItemIdentifier())) {
        return colIndex;
      }
    }

    return -1;
  }

  public int getColumnIndexByVideoItemRefId(CNBVideoItem cnbVideoItem, int rowIndex) {
    ListRow listRow = getListRowAtRowIndex(rowIndex);
    if (listRow == null) return -1;

    String input = cnbVideoItem.getRefId();
    if (input == null) return -1;

    ArrayObjectAdapter colAdapter = (ArrayObjectAdapter) listRow.getAdapter();
    if (colAdapter == null || colAdapter.size() == 0) return -1;

    for (Integer colIndex = 0; colIndex < colAdapter.size(); colIndex++) {
      CNBBaseItem item = (CNBBaseItem) colAdapter.get(colIndex);
      if (item instanceof CNBVideoItem && input.equals(((CNBVideoItem) item).getRefId())) {
        return colIndex;
      }
    }

    return -1;
  }

  /**
   * Derived only from the stored index, so after resetInjectedRowIndex this reports false even if
   * an injected row is still shown.
   */
  public Boolean isFeedInjected() {
    return lastInjectedRowIndex != -1;
  }

  public int getLastInjectedRowIndex() {
    return lastInjectedRowIndex;
  }

  public ArrayObjectAdapter getRowsAdapter() {
    return mRowsAdapter;
  }

  public void resetInjectedRowIndex() {
    lastInjectedRowIndex = -1;
  }

}
