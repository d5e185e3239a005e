/*
 * Zero-argument factory that builds a new RedundantListRowPresenter on each invoke; its shared
 * INSTANCE is handed to LazyKt.lazy in SwimlanePresenterSelector.
 */
package app.leanback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PlaceholderPresenterFactory extends Lambda<RedundantListRowPresenter> implements Function0<RedundantListRowPresenter> {
    public static final PlaceholderPresenterFactory INSTANCE = new PlaceholderPresenterFactory();

    PlaceholderPresenterFactory() {
        super(0);
    }

    @Override
    public final RedundantListRowPresenter invoke() {
        return new RedundantListRowPresenter();
    }
}
