/*
 * Observer body for the presenter's active LiveData. A true value starts autoplay for the page: it
 * builds a request for the page id and navigates to the video player destination with that
 * request's bundle. A false value does nothing.
 */
package com.renvivex.commonui.tags.circle;

import kotlin.Unit;

import app.video.VideoSummaryBundle;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.tags.ui.CircleTagPresenter;

import androidx.navigation.fragment.FragmentKt;

import app.resources2.ViewIds;

import timber.log.Timber;

final class StartPlay extends Lambda implements Function1 {
   final CircleTagPresenter presenter;
   final CircleTagFragment fragment;

   StartPlay(CircleTagPresenter presenter, CircleTagFragment fragment) {
      super(1);
      this.presenter = presenter;
      this.fragment = fragment;
   }

   public final void onStartPlay(Boolean startPlay) {
      Intrinsics.checkNotNullExpressionValue(startPlay, "startPlay");
      if (startPlay.booleanValue()) {
         Timber.Forest.d("Sports Page start autoplay");
         VideoSummaryBundle request = this.presenter.createPageRequest(this.presenter.getPageId());
         // Resetting to false before navigating means that when the view is recreated and LiveData
         // delivers its latest value to the new observer, playback does not start again. The reset
         // itself calls back here with false, which is ignored.
         this.presenter.getActiveLiveData().setValue(Boolean.FALSE);
         FragmentKt.findNavController(this.fragment).navigate(ViewIds.videoPlayerDestination, request.getBundle());
      }

   }

   @Override
   public Object invoke(Object startPlay) {
      this.onStartPlay((Boolean) startPlay);
      return Unit.INSTANCE;
   }
}
