/*
 * Bound function reference that passes a video click to the fragment's private
 * trackVideoItemClick; its argument order (row, label, item position) differs from
 * RelatedRowClick.
 */
package com.renvivex.commonui.tags.circle;

import androidx.leanback.widget.Row;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class VideoItemClick extends FunctionReferenceImpl implements Function3 {
   VideoItemClick(Object receiver) {
      super(3, receiver, CircleTagFragment.class, "trackVideoItemClick", "trackVideoItemClick(Landroidx/leanback/widget/Row;Ljava/lang/String;I)V", 0);
   }

   @Override
   public Object invoke(Object row, Object label, Object itemPosition) {
      this.trackVideoItemClick((Row) row, (String) label, ((Number) itemPosition).intValue());
      return Unit.INSTANCE;
   }

   public final void trackVideoItemClick(Row row, String label, int itemPosition) {
      Intrinsics.checkNotNullParameter(label, "p1");
      CircleTagFragment.access$trackVideoItemClick((CircleTagFragment) this.receiver, row, label, itemPosition);
   }
}
