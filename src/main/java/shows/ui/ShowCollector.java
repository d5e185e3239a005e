/*
 * Kotlin Function1 passed to ItemStore.forEach that appends each visited item, cast to
 * CircleTagItem, to the list it was given.
 */
package shows.ui;

import app.video.item.ChannelKey;

import kotlin.Unit;

import com.renvivex.common.data.entities.page.items.CircleTagItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowCollector extends Lambda implements Function1 {
   final List<CircleTagItem> list;

   ShowCollector(List<CircleTagItem> list) {
      super(1);
      this.list = list;
   }

   public final void collect(ChannelKey it) {
      Intrinsics.checkNotNullParameter(it, "it");
      // The list is the caller's own, filled in place; an item that is not a CircleTagItem throws
      // ClassCastException here.
      this.list.add((CircleTagItem) it);
   }

   @Override
   public Object invoke(Object item) {
      // Casts the untyped argument to ChannelKey before collect casts it again to CircleTagItem.
      this.collect((ChannelKey) item);
      // The return value is the shared Unit.INSTANCE instance, not anything derived from the item.
      return Unit.INSTANCE;
   }
}
