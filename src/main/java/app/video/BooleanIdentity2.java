/*
 * Identity function on Boolean held in one INSTANCE; VideoViewModel maps the pre-event flag
 * through it, so the mapped value always equals the input.
 */
package app.video;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class BooleanIdentity2 extends Lambda<Boolean> implements Function1<Boolean, Boolean> {
    public static final BooleanIdentity2 INSTANCE = new BooleanIdentity2();

    BooleanIdentity2() {
        super(1);
    }

    @Override
    public final Boolean invoke(Boolean p1) {
        return p1;
    }
}
