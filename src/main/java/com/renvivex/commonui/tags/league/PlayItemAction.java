/*
 * Plays one chosen video item. It asks the view model for an item request built from that item and
 * sends the fragment to the video player with the request's bundle. Unlike AutoPlayObserver it has
 * no condition and plays the given item, not a section-level request. LeagueTagFragment passes it
 * to the row click handler.
 */
package com.renvivex.commonui.tags.league;

import androidx.navigation.fragment.FragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.video.item.VideoItem;

import app.video.VideoSummaryBundle;

import app.resources2.ViewIds;

import tags.TagPageViewModel;

final class PlayItemAction extends Lambda implements Function1 {
    final LeagueTagFragment fragment;
    final TagPageViewModel viewModel;

    PlayItemAction(TagPageViewModel tagPageViewModel, LeagueTagFragment leagueTagFragment) {
        super(1);
        this.viewModel = tagPageViewModel;
        this.fragment = leagueTagFragment;
    }

    public final void invoke(VideoItem videoItem) {
        // A null item throws here, before any request is built.
        Intrinsics.checkNotNullParameter(videoItem, "it");
        VideoSummaryBundle createItemRequest = this.viewModel.createItemRequest(videoItem);
        FragmentKt.findNavController(this.fragment).navigate(ViewIds.video_player, createItemRequest.getBundle());
    }

    @Override
    public Object invoke(Object videoItem) {
        // The cast means a value that is not a VideoItem throws ClassCastException; the result is
        // always Unit.
        invoke((VideoItem) videoItem);
        return Unit.INSTANCE;
    }
}
