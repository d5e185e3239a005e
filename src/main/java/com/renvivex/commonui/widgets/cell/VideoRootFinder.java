/*
 * Finds the videoRoot view of a VideoItemCell by id each time it is invoked and returns it as a
 * plain View, without a cast.
 */
package com.renvivex.commonui.widgets.cell;

import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources2.ViewIds;

final class VideoRootFinder extends Lambda<View> implements Function0<View> {
    final VideoItemCell cell;

    VideoRootFinder(VideoItemCell cell) {
        super(0);
        this.cell = cell;
    }

    @Override
    public final View invoke() {
        return cell.findViewById(ViewIds.videoRoot);
    }
}
