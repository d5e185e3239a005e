/*
 * Reads and writes AuthProvider entities in the ObjectBox store and matches them by name.
 * findByName wraps a case-insensitive name query in an RxJava Single. saveMerged passes the box,
 * the ObjectBox id property and the name property to mergeByName. mergeByName gives stored ids to
 * incoming entries with the same name, deletes the stored rows it matched and then puts the
 * incoming list. removeAll empties the box, which is fetched once in the constructor and kept for
 * every call.
 */
package app.channel.items;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.common.data.entities.page.AuthProvider_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import io.objectbox.rx3.RxQuery;
public final class AuthProviderRepository extends StoreBase {
    private final Box<AuthProvider> authProviderBox;

    public AuthProviderRepository(BoxStore boxStore) {
        super(boxStore);
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        Box<AuthProvider> box = boxStore.boxFor(AuthProvider.class);
        Intrinsics.checkNotNullExpressionValue(box, "boxFor(T::class.java)");
        this.authProviderBox = box;
    }

    /**
     * The name match ignores case, so "Foo" and "foo" both match; the query is handed to RxQuery.single.
     */
    public final Single<List<AuthProvider>> findByName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        QueryBuilder<AuthProvider> builder = this.authProviderBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(AuthProvider_.name, name, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<AuthProvider> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // doFinally closes the query once the Single succeeds, fails or is disposed, so each call
        // builds a fresh query and releases it afterwards.
        Single<List<AuthProvider>> single = RxQuery.single(query).doFinally(query::close);
        Intrinsics.checkNotNullExpressionValue(single, "single(\n                …              }\n        )");
        return single;
    }

    // Stored entities sharing a name with an incoming one hand their id over to it and are
    // removed; afterwards the incoming list is stored.
    private final void mergeByName(Box<AuthProvider> box, Property<AuthProvider> idProperty, Property<AuthProvider> nameProperty, List<AuthProvider> list) {
        // Names are kept once each by exact string and then turned into an array for the
        // in-clause, so two incoming entries "Foo" and "foo" both stay.
        String[] names = (String[]) SequencesKt.toList(SequencesKt.map(SequencesKt.distinctBy(CollectionsKt.asSequence(list), AuthProviderNameSelectorA.INSTANCE), AuthProviderNameSelectorB.INSTANCE)).toArray(new String[0]);
        QueryBuilder<AuthProvider> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.in(nameProperty, names, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<AuthProvider> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        Iterable<AuthProvider> found = query.find();
        Intrinsics.checkNotNullExpressionValue(found, "box.query {\n            …NSITIVE)\n        }.find()");
        HashSet<String> seenNames = new HashSet<>();
        ArrayList<AuthProvider> uniqueExisting = new ArrayList<>();
        ArrayList<Long> replacedIds = new ArrayList<>();
        for (AuthProvider next : found) {
            // Only the first stored row per exact name can hand its id over; later ones are just
            // removed. This set compares with case, unlike the query above.
            if (seenNames.add(next.getName())) {
                uniqueExisting.add(next);
            } else {
                replacedIds.add(Long.valueOf(next.getObjBoxId()));
            }
        }
        // Each incoming entry whose name exactly equals a kept stored name takes that stored id,
        // and incoming entries that share a name all carry the same id into box.put. The stored id
        // is queued for removal either way. A stored "Foo" found only through an incoming "foo" is
        // therefore deleted, and the incoming entry gets no id from it.
        for (AuthProvider stored : uniqueExisting) {
            for (AuthProvider incoming : list) {
                if (Intrinsics.areEqual(incoming.getName(), stored.getName())) {
                    incoming.setObjBoxId(stored.getObjBoxId());
                }
            }
            replacedIds.add(Long.valueOf(stored.getObjBoxId()));
        }
        // Example: the only incoming entry is "foo", and the stored rows "Foo" id 3, "foo" id 5
        // and "foo" id 7 are found in that order. Id 7 is queued in the first loop, then 3 and 5
        // in the second, and the incoming entry carries id 5. All three ids are removed here.
        QueryBuilder<AuthProvider> removeBuilder = box.query();
        Intrinsics.checkNotNullExpressionValue(removeBuilder, "builder");
        removeBuilder.in(idProperty, CollectionsKt.toLongArray(replacedIds));
        Query<AuthProvider> removeQuery = removeBuilder.build();
        Intrinsics.checkNotNullExpressionValue(removeQuery, "builder.build()");
        removeQuery.remove();
        // The put comes after the removal; the other way round, the removal by id would delete
        // rows just written under reused ids such as 5.
        box.put(list);
    }

    public final void saveMerged(List<AuthProvider> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Box<AuthProvider> box = this.authProviderBox;
        Property<AuthProvider> objBoxIdProperty = AuthProvider_._objBoxId;
        Intrinsics.checkNotNullExpressionValue(objBoxIdProperty, "_objBoxId");
        Property<AuthProvider> nameProperty = AuthProvider_.name;
        Intrinsics.checkNotNullExpressionValue(nameProperty, "name");
        mergeByName(box, objBoxIdProperty, nameProperty, list);
    }

    public final void removeAll() {
        this.authProviderBox.removeAll();
    }
}
