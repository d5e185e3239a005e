package shows.ui;

import app.video.item.ChannelKey;

import bj.j0_2;

import com.renvivex.common.data.entities.page.items.CircleTagItem;

import java.util.List;

import nj.l_2;

import oj.r_2;
import oj.s_2;

/**
 * Every item in row 0 must be a CircleTagItem; any other ChannelKey throws ClassCastException in
 * collect.
 */
final class ShowCollector extends s_2 implements l_2 {
   final List<CircleTagItem> list;

   ShowCollector(List<CircleTagItem> list) {
      super(1);
      this.list = list;
   }

   public final void collect(ChannelKey it) {
      r_2.f(it, "it");
      // Items are appended in the order forEachItem visits them.
      this.list.add((CircleTagItem) it);
   }

   @Override
   public Object invoke(Object item) {
      this.collect((ChannelKey) item);
      // The return value is the shared j0_2.a instance, not anything derived from the item.
      return j0_2.a;
   }
}
