/*
 * Returns true for a non-empty list; the live-item stream uses it to drop empty emissions before
 * FirstItemSelector takes the first element.
 */
package app.livestream;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class NonEmptyListPredicate extends Lambda<Boolean> implements Function1<List<LiveItem>, Boolean> {
    public static final NonEmptyListPredicate INSTANCE = new NonEmptyListPredicate();

    NonEmptyListPredicate() {
        super(1);
    }

    public final Boolean invoke(List<LiveItem> list) {
        return Boolean.valueOf(!list.isEmpty());
    }
}
