/*
 * Keeps JSON-serialized values in an ObjectBox box of CacheEntry rows. Each row is matched by a
 * case-insensitive key and carries a tag and an expiry time in epoch milliseconds. Every public
 * method returns a lazy RxJava source subscribed on the io scheduler, so the database is only
 * touched once the caller subscribes. observeByKey queries the rows for a key and passes the list
 * to EmptyListMapper, yielding the first row or an empty completion. put serializes the value with
 * Moshi at call time, then, inside a transaction, updates the first matching row or inserts a new
 * one; remove deletes every row matching the key. Expiry is stored but never compared with the
 * clock in this class.
 */
package app.ads;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;

import com.renvivex.common.data.entities.page.CacheEntry;
import com.renvivex.common.data.entities.page.CacheEntry_;

import app.moshi.MoshiProvider;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class CacheRepository {
    private final BoxStore boxStore;
    private final Box<CacheEntry> box;
    /**
     * Placeholder built once with zero id and expiry; this class never writes it to the box and
     * only hands it out through getDefaultEntry.
     */
    private final CacheEntry defaultEntry;

    public CacheRepository(BoxStore boxStore) {
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        this.boxStore = boxStore;
        Box box = boxStore.boxFor(CacheEntry.class);
        Intrinsics.checkNotNullExpressionValue(box, "boxFor(T::class.java)");
        this.box = box;
        defaultEntry = new CacheEntry(0L, "", "", 0L, "");
    }

    /**
     * Body of observeByKey's callable, run on an io thread at subscription time; it returns the
     * full list of matches, possibly empty.
     */
    private static final List observeByKey$lambda$0(CacheRepository repository, String key) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(key, "$key");
        QueryBuilder<CacheEntry> builder = repository.box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // Case-insensitive matching means "Home" and "home" address the same rows, here and
        // likewise in put and remove.
        builder.equal(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query.find();
    }

    /**
     * Adapts the Function1 mapper to the function type flatMapMaybe expects; value is the list
     * returned by the query.
     */
    private static final MaybeSource observeByKey$lambda$1(kotlin.jvm.functions.Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (MaybeSource) mapper.invoke(value);
    }

    /**
     * Returns Unit so the transaction can run inside Completable.fromCallable, which turns an
     * exception from the transaction into the Completable's error.
     */
    private static final Unit put$lambda$2(CacheRepository repository, String key, String tag, String json, long expirySeconds) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        // runInTx wraps the lookup and the write in one write transaction, so two concurrent puts
        // for one key cannot both miss the lookup and each insert a row.
        repository.boxStore.runInTx(() -> put$lambda$2$lambda$3(repository, key, tag, json, expirySeconds));
        return Unit.INSTANCE;
    }

    private static final void put$lambda$2$lambda$3(CacheRepository repository, String key, String tag, String json, long expirySeconds) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        QueryBuilder<CacheEntry> builder = repository.box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // If several rows match, only the first one found is updated.
        CacheEntry entry = query.findFirst();
        if (entry == null) {
            // Id 0 marks a new object, so box.put assigns a fresh id and inserts rather than
            // overwriting an existing row.
            CacheEntry cacheEntry = new CacheEntry(0L, key, "", 0L, "");
            entry = cacheEntry;
        }
        entry.setTag(tag);
        Intrinsics.checkNotNullExpressionValue(json, "asJson");
        entry.setValue(json);
        // Example: at 1,000,000 ms with expirySeconds 300, expires becomes 1,000,000 + 300,000 =
        // 1,300,000; an expirySeconds of 0 makes the entry expire the moment it is written.
        entry.setExpires(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expirySeconds));
        repository.box.put(entry);
    }

    private static final void remove$lambda$4(CacheRepository repository, String key) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(key, "$key");
        QueryBuilder<CacheEntry> builder = repository.box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // Deletes every row matching the key; a key with no rows makes this a no-op.
        query.remove();
    }

    /**
     * Despite the name, each subscription runs the query once and then ends; later changes to the
     * box are not pushed to the subscriber.
     */
    public final Maybe<CacheEntry> observeByKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        Single single = Single.fromCallable(() -> observeByKey$lambda$0(this, key))
                .subscribeOn(Schedulers.io());
        EmptyListMapper emptyListMapper = EmptyListMapper.INSTANCE;
        Maybe maybe = single.flatMapMaybe(value -> observeByKey$lambda$1(emptyListMapper, value));
        Intrinsics.checkNotNullExpressionValue(maybe, "fromCallable {\n         \u2026          }\n            }");
        return maybe;
    }

    public final CacheEntry getDefaultEntry() {
        return defaultEntry;
    }

    /**
     * expirySeconds comes first in the parameter list, ahead of key, value and tag.
     */
    public final Completable put(long expirySeconds, String key, Object value, String tag) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Serialization runs right away on the calling thread, not at subscription, so a value
        // Moshi cannot serialize makes put itself throw, and later changes to value never reach
        // the stored JSON.
        String asJson = MoshiProvider.instance.getMoshi().adapter(Object.class).toJson(value);
        Completable completable = Completable.fromCallable(() -> put$lambda$2(this, key, tag, asJson, expirySeconds))
                .subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(completable, "fromCallable {\n         …scribeOn(Schedulers.io())");
        return completable;
    }

    public final Completable remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Nothing is deleted until the Completable is subscribed; each subscription runs the
        // delete again.
        Completable completable = Completable.fromAction(() -> remove$lambda$4(this, key))
                .subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(completable, "fromRunnable {\n         …scribeOn(Schedulers.io())");
        return completable;
    }
}
