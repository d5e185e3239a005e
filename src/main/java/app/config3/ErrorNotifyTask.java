package app.config3;

import kotlin.Unit;

import java.util.Set;
import java.util.concurrent.Callable;

import playback.filter.VideoPlayer2;

import timber.log.Timber;

/**
 * Sends a refresh failure to every listener as onError. The Throwable is wrapped in a new
 * Exception, so non-Exception throwables can still be delivered.
 */
public final class ErrorNotifyTask<V> implements Callable {
    final UvpEventDispatcher dispatcher;
    final Throwable error;

    public ErrorNotifyTask(UvpEventDispatcher dispatcher, Throwable error) {
        this.dispatcher = dispatcher;
        this.error = error;
    }

    public final void notifyListeners() {
        Set<VideoPlayer2.PlayerListener> listeners = UvpEventDispatcher.getListeners(this.dispatcher);
        // The set's lock is held for the whole loop, the same way UvpEventDispatcher iterates it.
        synchronized (listeners) {
            for (VideoPlayer2.PlayerListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onError(new Exception(this.error));
                    } catch (Exception e) {
                        Timber.Forest.e(e);
                    }
                }
            }
        }
    }

    @Override
    public Object call() {
        this.notifyListeners();
        return Unit.INSTANCE;
    }
}
