/*
 * Receives item clicks and focus changes from a browse page, each with the item, its row and
 * column indices, and the page id.
 */
package controllers.datasources;

import androidx.leanback.widget.Row;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;

public interface CNUEventDelegate {
  public void onItemClicked(
    CNBBaseItem item,
    Row row,
    int rowindex,
    int columnIndex,
    String pageId);

  public void onItemFocused(
    CNBBaseItem item,
    int rowindex,
    int columnIndex,
    String pageId);

}
