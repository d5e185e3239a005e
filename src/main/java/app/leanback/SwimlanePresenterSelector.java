/*
 * Chooses which row presenter draws each item in a Leanback row list, by the item's runtime type.
 * Each presenter is built lazily, at most once per selector, on its first request. The content,
 * TV-list and settings presenters all receive the same ToggleableHeaderPresenter from
 * headerPresenter(), so their rows share one header presenter and its toggle state. The redundant
 * presenter is built without it.
 */
package app.leanback;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import app.tv.ui.ContentListRow;
import app.tv.ui.TvListRowPresenter;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import tv.rows.EpisodeRow;
import tv.rows.MovieRow;

public final class SwimlanePresenterSelector extends PresenterSelector {
    private final Lazy contentHeaderPresenterLazy;
    private final Lazy tvListRowPresenterLazy;
    private final Lazy headerPresenterLazy;
    private final Lazy settingsPresenterLazy;
    private final Lazy redundantPresenterLazy;

    public SwimlanePresenterSelector() {
        this.headerPresenterLazy = LazyKt.lazy(ToggleableHeaderFactory.INSTANCE);
        this.redundantPresenterLazy = LazyKt.lazy(PlaceholderPresenterFactory.INSTANCE);
        // Local classes capture the selector, so headerPresenter() inside invoke resolves against
        // this instance; invoke runs only when the lazy value is first read, not here in the
        // constructor.
        final class ContentHeaderPresenterFactory extends Lambda<DefaultListRowPresenter> implements Function0<DefaultListRowPresenter> {
            ContentHeaderPresenterFactory() {
                super(0);
            }

            @Override
            public final DefaultListRowPresenter invoke() {
                return new DefaultListRowPresenter(headerPresenter());
            }
        }
        this.contentHeaderPresenterLazy = LazyKt.lazy(new ContentHeaderPresenterFactory());
        final class TvListRowPresenterFactory extends Lambda<TvListRowPresenter> implements Function0<TvListRowPresenter> {
            TvListRowPresenterFactory() {
                super(0);
            }

            @Override
            public final TvListRowPresenter invoke() {
                return new TvListRowPresenter(headerPresenter());
            }
        }
        this.tvListRowPresenterLazy = LazyKt.lazy(new TvListRowPresenterFactory());
        final class SettingsPresenterFactory extends Lambda<SettingsListRowPresenter> implements Function0<SettingsListRowPresenter> {
            SettingsPresenterFactory() {
                super(0);
            }

            @Override
            public final SettingsListRowPresenter invoke() {
                return new SettingsListRowPresenter(headerPresenter());
            }
        }
        this.settingsPresenterLazy = LazyKt.lazy(new SettingsPresenterFactory());
    }

    private final DefaultListRowPresenter getContentHeaderPresenter() {
        return (DefaultListRowPresenter) this.contentHeaderPresenterLazy.getValue();
    }

    /**
     * Shared by the three row presenters that take a header presenter; the cast is needed because
     * the fields hold raw Lazy values.
     */
    private final ToggleableHeaderPresenter headerPresenter() {
        return (ToggleableHeaderPresenter) headerPresenterLazy.getValue();
    }

    private final TvListRowPresenter tvListRowPresenter() {
        return (TvListRowPresenter) tvListRowPresenterLazy.getValue();
    }

    private final RedundantListRowPresenter redundantPresenter() {
        return (RedundantListRowPresenter) redundantPresenterLazy.getValue();
    }

    private final SettingsListRowPresenter settingsPresenter() {
        return (SettingsListRowPresenter) settingsPresenterLazy.getValue();
    }

    /**
     * Checks run in this order, so an item matching more than one type gets the first match;
     * anything else, null included, falls to the content header presenter. For example, a MovieRow
     * gets the settings presenter.
     */
    @Override
    public Presenter getPresenter(final Object item) {
        Presenter presenter;
        if (item instanceof EpisodeRow) {
            presenter = this.redundantPresenter();
        }
        else if (item instanceof MovieRow) {
            presenter = this.settingsPresenter();
        }
        else if (item instanceof ContentListRow) {
            presenter = this.tvListRowPresenter();
        }
        else {
            presenter = this.getContentHeaderPresenter();
        }
        return presenter;
    }
}
