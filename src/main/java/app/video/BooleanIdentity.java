/*
 * Identity function on Boolean, shared through one INSTANCE; VideoViewModel maps the countdown
 * flag through it before dropping repeated values.
 */
package app.video;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class BooleanIdentity extends Lambda<Boolean> implements Function1<Boolean, Boolean> {
    public static final BooleanIdentity INSTANCE = new BooleanIdentity();

    BooleanIdentity() {
        super(1);
    }

    @Override
    public final Boolean invoke(Boolean p1) {
        return p1;
    }
}
