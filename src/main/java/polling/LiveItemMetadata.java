package polling;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

/** Base of a poller: start() hands a timer ticking every interval (the first tick at once) to schedule, stop() ends it. */
public abstract class LiveItemMetadata {
    private final long intervalSeconds;
    private Disposable subscription;

    protected LiveItemMetadata(long intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public abstract Disposable schedule(Observable<Long> timer);

    public synchronized void start() {
        stop();
        subscription = schedule(Observable.interval(0L, intervalSeconds, TimeUnit.SECONDS, Schedulers.io()));
    }

    public synchronized void stop() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
