/*
 * Reacts to the tag page's refresh signal. When the signal carries true, it builds a section-level
 * video request from the view model's section title, resets the signal to false and sends the
 * fragment to the video player with that request's bundle. A false value does nothing.
 */
package com.renvivex.commonui.tags.league;

import androidx.navigation.fragment.FragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import app.video.VideoSummaryBundle;

import app.resources2.ViewIds;

import tags.TagPageViewModel;

final class AutoPlayObserver extends Lambda implements Function1 {
    final LeagueTagFragment fragment;
    final TagPageViewModel viewModel;

    AutoPlayObserver(TagPageViewModel tagPageViewModel, LeagueTagFragment leagueTagFragment) {
        super(1);
        this.viewModel = tagPageViewModel;
        this.fragment = leagueTagFragment;
    }

    public final void invoke(Boolean startPlay) {
        Intrinsics.checkNotNullExpressionValue(startPlay, "startPlay");
        if (startPlay.booleanValue()) {
            Timber.Forest.d("start autoplay");
            VideoSummaryBundle createPageRequest = this.viewModel.createPageRequest(this.viewModel.getSectionTitle());
            // Resetting to false before navigating means a later delivery of the stored value,
            // such as LiveData replaying it to a new view's observer, calls this with false and
            // starts no playback.
            this.viewModel.getRefreshSignal().setValue(Boolean.FALSE);
            FragmentKt.findNavController(this.fragment).navigate(ViewIds.video_player, createPageRequest.getBundle());
        }
    }

    @Override
    public Object invoke(Object startPlay) {
        // The generic bridge casts the argument, so a value that is not a Boolean throws
        // ClassCastException; it always returns Unit.
        invoke((Boolean) startPlay);
        return Unit.INSTANCE;
    }
}
