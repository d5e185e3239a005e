/*
 * Navigation callback for a chosen video item: it asks the presenter to build a request from the
 * item, then navigates with the fragment's NavController to the video player destination using
 * that request's bundle.
 */
package com.renvivex.commonui.tags.circle;

import kotlin.Unit;

import app.video.VideoSummaryBundle;
import app.video.item.VideoItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.tags.ui.CircleTagPresenter;

import androidx.navigation.fragment.FragmentKt;

import app.resources2.ViewIds;

final class VideoItemSelected extends Lambda implements Function1 {
   final CircleTagPresenter presenter;
   final CircleTagFragment fragment;

   VideoItemSelected(CircleTagPresenter presenter, CircleTagFragment fragment) {
      super(1);
      this.presenter = presenter;
      this.fragment = fragment;
   }

   public final void dispatchVideoItem(VideoItem videoItem) {
      // A null item throws here before any request is built; unlike StartPlay, no LiveData flag is
      // touched, so each call navigates exactly once.
      Intrinsics.checkNotNullParameter(videoItem, "videoItem");
      VideoSummaryBundle request = this.presenter.buildPageRequest(videoItem);
      FragmentKt.findNavController(this.fragment).navigate(ViewIds.videoPlayerDestination, request.getBundle());
   }

   @Override
   public Object invoke(Object videoItem) {
      this.dispatchVideoItem((VideoItem) videoItem);
      return Unit.INSTANCE;
   }
}
