package app.leanback;

import nj.a_2;

import oj.s_2;

/**
 * Creates a new RedundantListRowPresenter on each invoke; SwimlanePresenterSelector uses it for
 * EpisodeRow rows.
 */
final class PlaceholderPresenterFactory extends s_2<RedundantListRowPresenter> implements a_2<RedundantListRowPresenter> {
    public static final PlaceholderPresenterFactory INSTANCE = new PlaceholderPresenterFactory();

    PlaceholderPresenterFactory() {
        super(0);
    }

    @Override
    public final RedundantListRowPresenter invoke() {
        return new RedundantListRowPresenter();
    }
}
