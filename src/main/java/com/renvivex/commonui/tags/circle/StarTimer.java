/*
 * Bound function reference that passes a boolean from the click handler to the fragment's
 * starTimer, which sets the presenter's focused flag.
 */
package com.renvivex.commonui.tags.circle;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class StarTimer extends FunctionReferenceImpl implements Function1 {
   StarTimer(Object receiver) {
      super(1, receiver, CircleTagFragment.class, "starTimer", "starTimer(Z)V", 0);
   }

   @Override
   public Object invoke(Object run) {
      this.starTimer((Boolean) run);
      return Unit.INSTANCE;
   }

   public final void starTimer(boolean run) {
      CircleTagFragment.access$starTimer((CircleTagFragment) this.receiver, run);
   }
}
