package polling;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

/**
 * Base of a poller: start() hands a timer ticking every interval (the first tick at once) to schedule, stop() ends it.
 * A new polling interval counts from the next tick.
 */
public abstract class BasePoller {
    private volatile long intervalSeconds;
    private Disposable subscription;

    protected BasePoller(long intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public abstract Disposable schedule(Observable<Long> timer);

    public synchronized void start() {
        stop();
        subscription = schedule(Observable.defer(() -> Observable.timer(intervalSeconds, TimeUnit.SECONDS, Schedulers.io()))
                .repeat().startWithItem(0L));
    }

    public long getPollingInterval() {
        return intervalSeconds;
    }

    public void setPollingInterval(long intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void destroy() {
        stop();
    }

    public synchronized void stop() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
