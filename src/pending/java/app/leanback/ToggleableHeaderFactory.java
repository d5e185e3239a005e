package app.leanback;

import nj.a_2;

import oj.s_2;

/**
 * Creates a new ToggleableHeaderPresenter on each invoke; one shared INSTANCE serves as the
 * factory.
 */
final class ToggleableHeaderFactory extends s_2<ToggleableHeaderPresenter> implements a_2<ToggleableHeaderPresenter> {
    public static final ToggleableHeaderFactory INSTANCE = new ToggleableHeaderFactory();

    ToggleableHeaderFactory() {
        super(0);
    }

    @Override
    public final ToggleableHeaderPresenter invoke() {
        return new ToggleableHeaderPresenter();
    }
}
