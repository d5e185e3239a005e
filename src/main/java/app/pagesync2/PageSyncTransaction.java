/*
 * Lets callers subscribe to the result of a page sync, which a Maybe observer delivers.
 * PageSyncObserver receives the synced Page or an error and passes the outcome to every listener
 * registered on its transaction. addListener, removeListener and the observer's loops each lock
 * the listener set itself, so registration from another thread waits until a notification
 * finishes.
 */
package app.pagesync2;

import com.renvivex.common.data.entities.page.Page;

import app.time.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;
import rx.observers.AbstractMaybeObserver;

/**
 * Keeps the {@link PageSyncListener}s that are told about the outcome of a page sync.
 */
public abstract class PageSyncTransaction {

  /**
   * androidx ArraySet is not thread-safe, which is why every use of it in this class synchronizes
   * on it.
   */
  private final androidx.collection.ArraySet<PageSyncListener> listeners = new androidx.collection.ArraySet<PageSyncListener>();

  /**
   * Returns the live set, not a copy, so a caller iterating it must hold its lock, as the observer
   * does.
   */
  public static final androidx.collection.ArraySet<PageSyncListener> getListeners(PageSyncTransaction transaction) {
    return transaction.listeners;
  }

  public final void addListener(PageSyncListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public final void removeListener(PageSyncListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  public static final class PageSyncObserver extends AbstractMaybeObserver<Page>{
    private final PageSyncTransaction transaction;


    public PageSyncObserver(PageSyncTransaction pageSyncTransaction, io.reactivex.rxjava3.disposables.DisposableContainer container) {
      super(container);
      Intrinsics.checkNotNullParameter(pageSyncTransaction, "pageSyncTransaction");
      Intrinsics.checkNotNullParameter(container, "container");
      transaction = pageSyncTransaction;
    }

    @Override
    public void handleValue(Page page) {
      Intrinsics.checkNotNullParameter(page, "t");
      synchronized (getListeners(transaction)) {
        for (PageSyncListener pageSyncListener : getListeners(transaction)) {
          if (pageSyncListener != null) {
            pageSyncListener.onSyncSuccess(transaction, page.getId());
          }
        }
      }
    }

    @Override
    public void handleError(Throwable error) {
      Intrinsics.checkNotNullParameter(error, "e");
      ErrorReporter.INSTANCE.report(error);
      synchronized (getListeners(transaction)) {
        for (PageSyncListener pageSyncListener : getListeners(transaction)) {
          if (pageSyncListener != null) {
            pageSyncListener.onSyncError(transaction);
          }
        }
      }
    }
  }

}
