package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Maps a list of live items to one item via CollectionsKt.first; in startCountdown it comes after
 * NonEmptyListPredicate.
 */
final class FirstItemMapper extends Lambda<LiveItem> implements Function1<List<LiveItem>, LiveItem> {
    public static final FirstItemMapper INSTANCE = new FirstItemMapper();

    FirstItemMapper() {
        super(1);
    }

    @Override
    public final LiveItem invoke(List<LiveItem> list) {
        return (LiveItem) CollectionsKt.first(list);
    }
}
