/*
 * Maps the query result list from CacheRepository.observeByKey to a Maybe: no rows means an empty
 * completion, otherwise only the first row is emitted. It keeps no state, so the single INSTANCE
 * is shared by every call.
 */
package app.ads;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.entities.page.CacheEntry;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyListMapper extends Lambda<MaybeSource<? extends CacheEntry>> implements kotlin.jvm.functions.Function1<List<CacheEntry>, MaybeSource<? extends CacheEntry>> {
    public static final EmptyListMapper INSTANCE = new EmptyListMapper();

    EmptyListMapper() {
        super(1);
    }

    @Override
    public final MaybeSource<? extends CacheEntry> invoke(List<CacheEntry> list) {
        Maybe result;
        if (list.isEmpty()) {
            // An empty list becomes a Maybe that completes with no value, so subscribers see
            // onComplete rather than onSuccess or an error.
            result = Maybe.fromCompletable(Completable.complete());
        } else {
            Intrinsics.checkNotNullExpressionValue(list, "list");
            // Example: rows [a, b] emit a alone, in the order the query returned them.
            result = Maybe.just(CollectionsKt.first(list));
        }
        return result;
    }
}
