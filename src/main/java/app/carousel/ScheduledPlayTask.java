/*
 * Completes the one-second timer from HeroCarouselController.onCarouselAttached by starting the
 * focused card's item. It registers a PlaybackProgressListener in the controller's tracked set and
 * on the player controller, so stopPlayback can detach it. It then maps the carousel context to a
 * selection trigger and hands PlaybackData to the playback pipeline.
 */
package app.carousel;

import rx.observers.AbstractCompletableObserver;
import app.scroll.ScrollState;
import app.ui.video.VideoItemViewModel;
import app.video.item.VideoItem;
import app.video.playback.PlaybackData;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import playback.filter.VideoSelectionTrigger;

public final class ScheduledPlayTask extends AbstractCompletableObserver {
    final HeroCarouselController controller;
    final HeroCarouselController.CarouselContext carouselContext;
    final VideoItemViewModel viewModel;
    final VideoItem item;

    ScheduledPlayTask(CompositeDisposable compositeDisposable, HeroCarouselController heroCarouselController, HeroCarouselController.CarouselContext carouselContext, VideoItemViewModel videoItemViewModel, VideoItem videoItem) {
        super(compositeDisposable);
        this.controller = heroCarouselController;
        this.carouselContext = carouselContext;
        this.viewModel = videoItemViewModel;
        this.item = videoItem;
    }

    @Override
    public void handleComplete() {
        VideoSelectionTrigger videoSelectionTrigger;
        PlaybackProgressListener playbackProgressListener = new PlaybackProgressListener(viewModel, controller, item);
        // Both registrations happen before play is requested, so the listener is attached before
        // the pipeline starts the item.
        HeroCarouselController.getTrackedListeners(controller).add(playbackProgressListener);
        HeroCarouselController.getUvpProxy(controller).addListener(playbackProgressListener);
        ScrollState source = carouselContext.getSource();
        // An AUTO scroll gives AUTO_PLAYLIST_START on the first page and NEXT_IN_PLAYLIST after
        // it; any other source gives AUTO_PLAYLIST_START.
        switch (source) {
            case AUTO:
                if (carouselContext.isFirstPage()) {
                    videoSelectionTrigger = VideoSelectionTrigger.AUTO_PLAYLIST_START;
                    break;
                }
                videoSelectionTrigger = VideoSelectionTrigger.NEXT_IN_PLAYLIST;
                break;
            default:
                videoSelectionTrigger = VideoSelectionTrigger.AUTO_PLAYLIST_START;
                break;
        }
        String homePageKey = HeroCarouselController.getHomeViewModel(controller).getHomePageKey();
        String sessionId = HeroCarouselController.getAnalyticsTracker(controller).getSessionId();
        String label = "hero carousel - " + viewModel.getAirStatusText();
        // The started flag is passed as false here, whereas scheduleAutoplay and onItemSelected
        // read it from the home view model.
        PlaybackData playbackData = new PlaybackData(item, false, sessionId, videoSelectionTrigger, homePageKey, true, label);
        HeroCarouselController.getPlaybackPipeline(controller).play(playbackData);
    }
}
