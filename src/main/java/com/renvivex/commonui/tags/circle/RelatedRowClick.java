/*
 * Bound function reference that lets the row click handler call the fragment's private
 * trackRelatedRowClick, with arguments in (row, item position, label) order.
 */
package com.renvivex.commonui.tags.circle;

import androidx.leanback.widget.Row;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class RelatedRowClick extends FunctionReferenceImpl implements Function3 {
   RelatedRowClick(Object receiver) {
      super(3, receiver, CircleTagFragment.class, "trackRelatedRowClick", "trackRelatedRowClick(Landroidx/leanback/widget/Row;ILjava/lang/String;)V", 0);
   }

   @Override
   public Object invoke(Object row, Object itemPosition, Object label) {
      this.trackRelatedRowClick((Row) row, ((Number) itemPosition).intValue(), (String) label);
      return Unit.INSTANCE;
   }

   public final void trackRelatedRowClick(Row row, int itemPosition, String label) {
      Intrinsics.checkNotNullParameter(label, "p2");
      CircleTagFragment.access$trackRelatedRowClick((CircleTagFragment) this.receiver, row, itemPosition, label);
   }
}
