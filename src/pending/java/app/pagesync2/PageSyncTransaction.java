package app.pagesync2;

import com.renvivex.common.data.entities.page.Page;

import app.time.ErrorReporter;

import oj.r_2;

import rx.observers.AbstractMaybeObserver;

/**
 * Keeps the {@link PageSyncListener}s that are told about the outcome of a page sync.
 */
public abstract class PageSyncTransaction {

  /**
   * Adds, removes and both notify loops lock on this object; anyone walking it through
   * getListeners should lock on it too.
   */
  private final p.b_2<PageSyncListener> listeners = new p.b_2<PageSyncListener>();

  public static final p.b_2<PageSyncListener> getListeners(PageSyncTransaction transaction) {
    return transaction.listeners;
  }

  public final void addListener(PageSyncListener listener) {
    r_2.f(listener, "listener");
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public final void removeListener(PageSyncListener listener) {
    r_2.f(listener, "listener");
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  public static final class PageSyncObserver extends AbstractMaybeObserver<Page>{
    private final PageSyncTransaction transaction;


    public PageSyncObserver(PageSyncTransaction pageSyncTransaction, ci.d_2 container) {
      super(container);
      r_2.f(pageSyncTransaction, "pageSyncTransaction");
      r_2.f(container, "container");
      transaction = pageSyncTransaction;
    }

    @Override
    public void handleValue(Page page) {
      r_2.f(page, "t");
      // Listeners run while the lock is held, so add or remove calls from other threads wait until
      // every listener has returned.
      synchronized (getListeners(transaction)) {
        for (PageSyncListener pageSyncListener : getListeners(transaction)) {
          // Null entries are skipped rather than stopping the loop.
          if (pageSyncListener != null) {
            pageSyncListener.onSyncSuccess(transaction, page.getId());
          }
        }
      }
    }

    @Override
    public void handleError(Throwable error) {
      r_2.f(error, "e");
      // The error is reported once, before any listener is told, even when no listeners are
      // registered.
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
