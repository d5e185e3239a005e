/*
 * Picks the head of a live-item list; CollectionsKt.first throws on an empty list, so the stream
 * filters with NonEmptyListPredicate before mapping through this.
 */
package app.livestream;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class FirstItemSelector extends Lambda<LiveItem> implements Function1<List<LiveItem>, LiveItem> {
    public static final FirstItemSelector INSTANCE = new FirstItemSelector();

    FirstItemSelector() {
        super(1);
    }

    public final LiveItem invoke(List<LiveItem> list) {
        return CollectionsKt.first(list);
    }
}
