/*
 * Reads and writes Network entities in the ObjectBox store, keyed on their id string rather than
 * on the ObjectBox id. findById wraps a case-insensitive id query in an RxJava Single. saveMerged
 * hands Network_.id to mergeByName as its nameProperty. Stored rows whose id matches an incoming
 * one give their ObjectBox id to the incoming entity and are removed before the list is put.
 * getAll and removeAll act on the whole box.
 */
package app.channel.items;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Network_;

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
public final class NetworkRepository extends StoreBase {
    private final Box<Network> networkBox;

    public NetworkRepository(BoxStore boxStore) {
        super(boxStore);
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        Box<Network> box = boxStore.boxFor(Network.class);
        Intrinsics.checkNotNullExpressionValue(box, "boxFor(T::class.java)");
        this.networkBox = box;
    }

    /**
     * The id match ignores case; the query is handed to RxQuery.single.
     */
    public final Single<List<Network>> findById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        QueryBuilder<Network> builder = this.networkBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(Network_.id, id, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<Network> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // doFinally closes the query once the Single ends or is disposed, so a fresh query is
        // built and released per call.
        Single<List<Network>> single = RxQuery.single(query).doFinally(query::close);
        Intrinsics.checkNotNullExpressionValue(single, "single(\n                …              }\n        )");
        return single;
    }

    // Stored entities sharing a key with an incoming one hand their id over to it and are
    // removed; afterwards the incoming list is stored.
    private final void mergeByName(Box<Network> box, Property<Network> idProperty, Property<Network> nameProperty, List<Network> list) {
        // Ids are deduplicated by exact string before they go into the array, so "A" and "a" both
        // remain, and the case-insensitive in-clause then finds stored rows for either.
        String[] keys = (String[]) SequencesKt.toList(SequencesKt.map(SequencesKt.distinctBy(CollectionsKt.asSequence(list), NetworkNameSelectorA.INSTANCE), NetworkNameSelectorB.INSTANCE)).toArray(new String[0]);
        QueryBuilder<Network> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.in(nameProperty, keys, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<Network> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        Iterable<Network> found = query.find();
        Intrinsics.checkNotNullExpressionValue(found, "box.query {\n            …NSITIVE)\n        }.find()");
        HashSet<String> seenKeys = new HashSet<>();
        ArrayList<Network> uniqueExisting = new ArrayList<>();
        ArrayList<Long> replacedIds = new ArrayList<>();
        for (Network next : found) {
            // Only the first stored row per exact id can hand its id over; later ones are just
            // removed. This set compares with case, unlike the query.
            if (seenKeys.add(next.getId())) {
                uniqueExisting.add(next);
            } else {
                replacedIds.add(Long.valueOf(next.getObjBoxId()));
            }
        }
        // This match uses exact equality. A stored "net1" found through an incoming "NET1" hands
        // over no id but is still queued and removed, and the incoming "NET1" is then put as a new
        // row.
        for (Network stored : uniqueExisting) {
            for (Network incoming : list) {
                if (Intrinsics.areEqual(incoming.getId(), stored.getId())) {
                    incoming.setObjBoxId(stored.getObjBoxId());
                }
            }
            replacedIds.add(Long.valueOf(stored.getObjBoxId()));
        }
        // Removal runs before box.put(list), because the put may reuse ids in replacedIds, and
        // removing afterwards would delete the rows just written.
        QueryBuilder<Network> removeBuilder = box.query();
        Intrinsics.checkNotNullExpressionValue(removeBuilder, "builder");
        removeBuilder.in(idProperty, CollectionsKt.toLongArray(replacedIds));
        Query<Network> removeQuery = removeBuilder.build();
        Intrinsics.checkNotNullExpressionValue(removeQuery, "builder.build()");
        removeQuery.remove();
        box.put(list);
    }

    public final void saveMerged(List<Network> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Box<Network> box = this.networkBox;
        // Network_.id is the key property passed in the nameProperty slot, and Network_._objBoxId
        // is the property the removal query filters on.
        Property<Network> nameProperty = Network_.id;
        Property<Network> objBoxIdProperty = Network_._objBoxId;
        Intrinsics.checkNotNullExpressionValue(objBoxIdProperty, "_objBoxId");
        Intrinsics.checkNotNullExpressionValue(nameProperty, "name");
        mergeByName(box, objBoxIdProperty, nameProperty, list);
    }

    public final List<Network> getAll() {
        // Returns every stored Network in one list, with no query or filtering.
        List<Network> all = this.networkBox.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "networkBox.all");
        return all;
    }

    public final void removeAll() {
        this.networkBox.removeAll();
    }
}
