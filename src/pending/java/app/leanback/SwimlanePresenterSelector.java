package app.leanback;

import androidx.leanback.widget.n0_2;
import androidx.leanback.widget.o0_2;

import app.tv.ui.ContentRow2;
import app.tv.ui.TvListRowPresenter;

import bj.l_2;
import bj.m_2;

import nj.a_2;

import oj.s_2;

import tv.rows.EpisodeRow;
import tv.rows.MovieRow;

/**
 * Chooses a row presenter by row type. The three list-row presenters are built with
 * headerPresenter(), so each takes its header presenter from headerPresenterLazy.
 */
public final class SwimlanePresenterSelector extends o0_2 {
    private final l_2 contentHeaderPresenterLazy;
    private final l_2 detailPresenterLazy;
    private final l_2 headerPresenterLazy;
    private final l_2 loadingPresenterLazy;
    private final l_2 placeholderPresenterLazy;

    /**
     * The factories below read headerPresenterLazy when invoked, so it must be assigned before any
     * of them runs.
     */
    public SwimlanePresenterSelector() {
        this.headerPresenterLazy = m_2.b(ToggleableHeaderFactory.INSTANCE);
        this.placeholderPresenterLazy = m_2.b(PlaceholderPresenterFactory.INSTANCE);
        final class ContentHeaderPresenterFactory extends s_2<DefaultListRowPresenter> implements a_2<DefaultListRowPresenter> {
            ContentHeaderPresenterFactory() {
                super(0);
            }

            @Override
            public final DefaultListRowPresenter invoke() {
                return new DefaultListRowPresenter(headerPresenter());
            }
        }
        this.contentHeaderPresenterLazy = m_2.b(new ContentHeaderPresenterFactory());
        final class DetailPresenterFactory extends s_2<TvListRowPresenter> implements a_2<TvListRowPresenter> {
            DetailPresenterFactory() {
                super(0);
            }

            @Override
            public final TvListRowPresenter invoke() {
                return new TvListRowPresenter(headerPresenter());
            }
        }
        this.detailPresenterLazy = m_2.b(new DetailPresenterFactory());
        final class LoadingPresenterFactory extends s_2<SettingsListRowPresenter> implements a_2<SettingsListRowPresenter> {
            LoadingPresenterFactory() {
                super(0);
            }

            @Override
            public final SettingsListRowPresenter invoke() {
                return new SettingsListRowPresenter(headerPresenter());
            }
        }
        this.loadingPresenterLazy = m_2.b(new LoadingPresenterFactory());
    }

    private final DefaultListRowPresenter getContentHeaderPresenter() {
        return (DefaultListRowPresenter) this.contentHeaderPresenterLazy.getValue();
    }

    private final ToggleableHeaderPresenter headerPresenter() {
        return (ToggleableHeaderPresenter) headerPresenterLazy.getValue();
    }

    private final TvListRowPresenter detailPresenter() {
        return (TvListRowPresenter) detailPresenterLazy.getValue();
    }

    private final RedundantListRowPresenter placeholderPresenter() {
        return (RedundantListRowPresenter) placeholderPresenterLazy.getValue();
    }

    private final SettingsListRowPresenter loadingPresenter() {
        return (SettingsListRowPresenter) loadingPresenterLazy.getValue();
    }

    /**
     * Checks run in this order. Any row that matches none of the three types, including null, gets
     * the content-header presenter.
     */
    @Override
    public n0_2 a(final Object o) {
        n0_2 o2;
        if (o instanceof EpisodeRow) {
            o2 = this.placeholderPresenter();
        }
        else if (o instanceof MovieRow) {
            o2 = this.loadingPresenter();
        }
        else if (o instanceof ContentRow2) {
            o2 = this.detailPresenter();
        }
        else {
            o2 = this.getContentHeaderPresenter();
        }
        return o2;
    }
}
