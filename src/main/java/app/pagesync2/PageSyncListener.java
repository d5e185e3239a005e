/*
 * Callback for a page sync's outcome: failure, or success with the page id.
 */
package app.pagesync2;

public interface PageSyncListener {
  void onSyncError(PageSyncTransaction transaction);
  void onSyncSuccess(PageSyncTransaction transaction, String pageId);
}
