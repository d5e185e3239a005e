/*
 * Finds the videoThumbnail child of a VideoItemCell by id when invoked and casts it to
 * FrameLayout, so a view of another type with that id throws ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources2.ViewIds;

final class VideoThumbnailFinder extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final VideoItemCell cell;

    VideoThumbnailFinder(VideoItemCell cell) {
        super(0);
        this.cell = cell;
    }

    @Override
    public final FrameLayout invoke() {
        return (FrameLayout) cell.findViewById(ViewIds.videoThumbnail);
    }
}
