package app.channel.items;

/**
 * When the last full catalog sync completed (PageSyncTransaction marks it in the sync's transaction).
 */
public final class SyncState {
    private volatile long completedAt;

    public void markComplete() {
        this.completedAt = System.currentTimeMillis();
    }
}
