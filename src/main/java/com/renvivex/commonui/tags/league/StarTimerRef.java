/*
 * A bound reference to LeagueTagFragment.starTimer as a one-argument function. The generic invoke
 * unboxes a Boolean, so a null argument throws NullPointerException and any other type throws
 * ClassCastException.
 */
package com.renvivex.commonui.tags.league;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;

final class StarTimerRef extends FunctionReference implements Function1 {
    StarTimerRef(Object receiver) {
        super(1, receiver, LeagueTagFragment.class, "starTimer", "starTimer(Z)V", 0);
    }

    @Override
    public Object invoke(Object focused) {
        invoke(((Boolean) focused).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean focused) {
        ((LeagueTagFragment) this.receiver).starTimer(focused);
    }
}
