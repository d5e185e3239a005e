/*
 * Zero-argument factory that returns a new ToggleableHeaderPresenter on each invoke;
 * SwimlanePresenterSelector wraps its INSTANCE in a lazy so one header presenter is shared.
 */
package app.leanback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ToggleableHeaderFactory extends Lambda<ToggleableHeaderPresenter> implements Function0<ToggleableHeaderPresenter> {
    public static final ToggleableHeaderFactory INSTANCE = new ToggleableHeaderFactory();

    ToggleableHeaderFactory() {
        super(0);
    }

    @Override
    public final ToggleableHeaderPresenter invoke() {
        return new ToggleableHeaderPresenter();
    }
}
