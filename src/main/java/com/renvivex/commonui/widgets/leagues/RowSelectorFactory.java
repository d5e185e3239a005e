/*
 * A no-argument function object whose invoke builds a new SwimlanePresenterSelector. Its single
 * INSTANCE serves as the lazy initializer in LeaguesView, so each view creates its own selector at
 * first use.
 */
package com.renvivex.commonui.widgets.leagues;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.leanback.SwimlanePresenterSelector;

final class RowSelectorFactory extends Lambda<SwimlanePresenterSelector> implements Function0<SwimlanePresenterSelector> {
    public static final RowSelectorFactory INSTANCE = new RowSelectorFactory();

    RowSelectorFactory() {
        super(0);
    }

    @Override
    public final SwimlanePresenterSelector invoke() {
        return new SwimlanePresenterSelector();
    }
}
