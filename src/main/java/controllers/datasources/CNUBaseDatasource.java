/*
 * Declares the contract for a content source: subclasses load normal and injected content from a
 * request, then report row feeds, row customization, completion, feed failures and load-more
 * results to the object held in delegate.
 */
package controllers.datasources;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;

public abstract class CNUBaseDatasource {
  public abstract void loadContents(CNCRequest request);


  public abstract void loadInjectedContents(CNCRequest injectedRequest);

  /**
   * This class never sets it; every callback goes to whatever object the user of the datasource
   * assigns here.
   */
  public Callback delegate;

  /**
   * Callbacks from a datasource to the view controller that uses it.
   */
  public interface Callback {

    void customizeRow(int rowNum, CNBComponentItem compItem);
    void didReceiveRowFeed(int reqCount, ArrayObjectAdapter aryAdapter, CNBComponentItem compItem);
    void completeLoadContents(int mContentsCount);

    void onFeedRequestFailure(String url, int reqCount);
    void onLoadMoreReceived();
    void onLoadMoreFailure();
  }
}
