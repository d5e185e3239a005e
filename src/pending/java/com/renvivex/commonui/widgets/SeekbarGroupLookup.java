package com.renvivex.commonui.widgets;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import app.resources2.ViewIds;

import nj.a_2;

import oj.s_2;

/**
 * Finds the seek bar Group in the owner's inflated layout.
 */
final class SeekbarGroupLookup extends s_2<Group> implements a_2<Group> {

    final VideoPlayerControlsView owner;

    SeekbarGroupLookup(VideoPlayerControlsView videoPlayerControlsView) {
        super(0);
        this.owner = videoPlayerControlsView;
    }

    /**
     * A missing id gives null. A view that is not a Group fails the cast.
     */
    @Override
    public final Group invoke() {
        View controlsSeekbarGroup;
        controlsSeekbarGroup = owner.findViewById(ViewIds.controlsSeekbarGroup);
        return (Group) controlsSeekbarGroup;
    }
}
