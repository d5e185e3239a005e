/*
 * Function object for SettingsView's lazy selector. Each invoke returns a fresh
 * SwimlanePresenterSelector, and the lazy wrapper calls it once per view, on first access.
 */
package com.renvivex.commonui.widgets.settings;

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
