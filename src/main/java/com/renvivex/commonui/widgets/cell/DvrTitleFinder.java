/*
 * Supplies the title TextView of a DvrVideoItemCell on demand, finding it by id in the cell's view
 * tree and casting it each time invoke runs.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources2.ViewIds;

final class DvrTitleFinder extends Lambda<TextView> implements Function0<TextView> {
    final DvrVideoItemCell cell;

    DvrTitleFinder(DvrVideoItemCell cell) {
        super(0);
        this.cell = cell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) cell.findViewById(ViewIds.dvrTitle);
    }
}
