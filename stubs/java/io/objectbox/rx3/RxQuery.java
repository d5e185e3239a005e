// Stand-in for io.objectbox:objectbox-rxjava3 (not served): ObjectBox queries as RxJava 3 streams.
package io.objectbox.rx3;

import io.objectbox.query.Query;
import io.objectbox.reactive.DataSubscription;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public abstract class RxQuery {
    private RxQuery() {
    }

    /** Emits the query's results now and again each time the queried boxes change. */
    public static <T> Observable<List<T>> observable(Query<T> query) {
        return Observable.create(emitter -> {
            DataSubscription subscription = query.subscribe().observer(data -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                }
            });
            emitter.setCancellable(subscription::cancel);
        });
    }

    /** Emits the query's current results once. */
    public static <T> Single<List<T>> single(Query<T> query) {
        return Single.create(emitter -> {
            List<T> data = query.find();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(data);
            }
        });
    }
}
