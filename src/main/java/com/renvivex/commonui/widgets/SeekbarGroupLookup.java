/*
 * A zero-argument initializer that finds the ConstraintLayout Group holding the seek-bar views.
 * Setting that Group's visibility changes all the views it references at once. It is used as a
 * LazyKt.lazy initializer, so the lookup runs once.
 */
package com.renvivex.commonui.widgets;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import app.resources2.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SeekbarGroupLookup extends Lambda<Group> implements Function0<Group> {

    final VideoPlayerControlsView owner;

    SeekbarGroupLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    @Override
    public final Group invoke() {
        View controlsSeekbarGroup;
        controlsSeekbarGroup = owner.findViewById(ViewIds.controlsSeekbarGroup);
        return (Group) controlsSeekbarGroup;
    }
}
