/*
 * Rx completion action that passes the stored save callback to UvpConfigStore.finishSave, which
 * calls onSaved only when that callback is non-null.
 */
package app.config3;

import app.uvp.ConfigStore;

import io.reactivex.rxjava3.functions.Action;

public final class ClearCacheAction implements Action {

    private final ConfigStore.SaveCallback callback;

    public ClearCacheAction(final ConfigStore.SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        UvpConfigStore.finishSave(callback);
    }
}
