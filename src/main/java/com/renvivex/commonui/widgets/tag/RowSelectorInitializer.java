/*
 * A lazy initializer that builds a new SwimlanePresenterSelector. LeagueTagPageView's lazy passes
 * the shared INSTANCE, so each view gets its own selector on first access.
 */
package com.renvivex.commonui.widgets.tag;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.leanback.SwimlanePresenterSelector;

final class RowSelectorInitializer extends Lambda<SwimlanePresenterSelector> implements Function0<SwimlanePresenterSelector> {
    public static final RowSelectorInitializer INSTANCE = new RowSelectorInitializer();

    RowSelectorInitializer() {
        super(0);
    }

    @Override
    public final SwimlanePresenterSelector invoke() {
        return new SwimlanePresenterSelector();
    }
}
