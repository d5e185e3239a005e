/*
 * Stores PlaybackStrategy records through ObjectBox and finds them by a case-insensitive match on
 * their name. Writes replace the whole set at once.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.PlaybackStrategy_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.rx3.RxQuery;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/** The cached playback strategies (how each provider's streams are reached), found by provider name. */
public final class SubscriptionRepository extends StoreBase {
    private final Box<PlaybackStrategy> strategyBox;

    public SubscriptionRepository(BoxStore boxStore) {
        super(boxStore);
        this.strategyBox = boxStore.boxFor(PlaybackStrategy.class);
    }

    public Single<List<PlaybackStrategy>> findByProvider(String provider) {
        QueryBuilder<PlaybackStrategy> builder = strategyBox.query();
        builder.equal(PlaybackStrategy_.name, provider, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<PlaybackStrategy> query = builder.build();
        // RxQuery.single runs the query once and emits its result list, which is empty when
        // nothing matches. doFinally closes the query after success, error or disposal, so each
        // call builds and releases its own query.
        return RxQuery.single(query).doFinally(query::close);
    }

    /** The catalog page's strategies in place of those stored. */
    public void replaceAll(List<PlaybackStrategy> strategies) {
        // The box is emptied before the put, so strategies missing from the new list are gone
        // afterwards. An empty list leaves no strategies stored.
        strategyBox.removeAll();
        strategyBox.put(strategies);
    }

    public void clearAll() {
        strategyBox.removeAll();
    }
}
