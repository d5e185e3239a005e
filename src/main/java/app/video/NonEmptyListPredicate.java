/*
 * filter predicate in startCountdown that passes only non-empty lists, so FirstItemMapper's call
 * to first, which throws on an empty list, never sees one.
 */
package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class NonEmptyListPredicate extends Lambda<Boolean> implements Function1<List<LiveItem>, Boolean> {
    public static final NonEmptyListPredicate INSTANCE = new NonEmptyListPredicate();

    NonEmptyListPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(List<LiveItem> items) {
        return ! items.isEmpty();
    }
}
