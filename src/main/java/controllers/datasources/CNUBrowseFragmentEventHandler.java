/*
 * Forwards click and focus events from a leanback BrowseSupportFragment to a CNUEventDelegate.
 * Each event's item and row become a row index, a column index and the page id.
 * setupEventListeners must be called to install both listeners. The delegate, pageId and callback
 * are read when each event fires, not when the listeners are installed, so they can be assigned in
 * either order. The row index comes from the Callback and the column index from the row's own item
 * adapter.
 */
package controllers.datasources;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;

public class CNUBrowseFragmentEventHandler {

  public CNUEventDelegate delegate;
  public String pageId;
  public Callback callback;

  public interface Callback {
    int getRowIndexByListRow(ListRow listRow);
  }

  /**
   * Replaces any click or selection listeners already set on the fragment. Each listener is an
   * inner class, so it reads this handler's current fields.
   */
  public void setupEventListeners(BrowseSupportFragment browseFragment) {
    browseFragment.setOnItemViewClickedListener(new ItemViewClickedListener());
    browseFragment.setOnItemViewSelectedListener(new ItemViewSelectedListener());
  }

  private final class ItemViewClickedListener implements OnItemViewClickedListener {
    @Override
    public void onItemClicked(
      Presenter.ViewHolder itemViewHolder,
      Object item,
      RowPresenter.ViewHolder rowViewHolder,
      Row row) {

      // Clicks on anything that is not a CNBBaseItem, such as action buttons, are ignored before
      // the delegate is checked.
      if (!(item instanceof CNBBaseItem)) return;

      if (delegate != null) {
        if (row instanceof ListRow) {
          ListRow listRow = (ListRow) row;
          ArrayObjectAdapter objAdapter = (ArrayObjectAdapter) listRow.getAdapter();
          // A row with no adapter still reports the click, with column -1.
          int colIndex = objAdapter != null ? objAdapter.indexOf(item) : -1;
          // The owner supplies the row position, usually by looking the row up in its rows adapter
          // (see CNUDatasourceContainer.getRowIndexByListRow).
          int rowIndex = callback.getRowIndexByListRow(listRow);
          delegate.onItemClicked((CNBBaseItem)item, row, rowIndex, colIndex, pageId);
        }
      }
    }
  }

  private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
    @Override
    public void onItemSelected(
      Presenter.ViewHolder itemViewHolder,
      Object item,
      RowPresenter.ViewHolder rowViewHolder,
      Row row) {

      // Unlike clicks, focus events check the delegate first and log non-item selections before
      // dropping them.
      if (delegate == null) return;

      if (!(item instanceof CNBBaseItem)) {
        LogUtils.d("CNUBrowseFragmentEventHandler [FOCUS]", "onItemSelected(). item is not CNBBaseItem.");
        return;
      }

      if (row instanceof ListRow) {
        ListRow listRow = (ListRow) row;

        ArrayObjectAdapter objAdapter = (ArrayObjectAdapter) listRow.getAdapter();
        // Focus changes in a row without an adapter are dropped entirely, whereas clicks in the
        // same situation are still reported with column -1.
        if (objAdapter != null) {
          int colIndex = objAdapter.indexOf(item);
          int rowIndex = callback.getRowIndexByListRow(listRow);

          LogUtils.d("CNUBrowseFragmentEventHandler [FOCUS]", "onItemSelected(). pageId: " + pageId + ", rowIndex: " + rowIndex + ", colIndex: " + colIndex);
          delegate.onItemFocused((CNBBaseItem)item, rowIndex, colIndex, pageId);
        }
      }
    }
  }

}
