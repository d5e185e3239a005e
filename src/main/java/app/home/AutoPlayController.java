/*
 * Picks which video to play next on the home screen by walking the row that holds the active
 * video. getSelectedIndices turns the viewing session's active video into a (row, column) pair,
 * and the find methods step along that row until isPlayable accepts an item. When no neighbour is
 * found, playNextVideo and playPreviousVideo fall back to advance. advance waits for the screen to
 * be ready, then plays the hero item or the first playable item after it. Every selection goes
 * through homeViewModel.selectVideo with the screen id and a trigger.
 */
package app.home;

import app.activevideo.ActiveVideo;
import app.channel.ChannelRowManager;
import app.channel.Refreshable;
import app.video.item.ChannelKey;
import app.video.item.LiveItemHolder;
import app.video.item.PreviousItemMarker;
import app.video.item.VideoItem;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import playback.filter.QueueSource;
import playback.filter.VideoSelectionTrigger;

/*
    return the next or previous playable item in the row of the currently active video
 */


public final class AutoPlayController
        implements QueueSource {


    private final DefaultHomeViewModel homeViewModel;

    public AutoPlayController(DefaultHomeViewModel homeViewModel) {

        this.homeViewModel = homeViewModel;

    }

    /**
     * Returns null when the screen has no rows, nothing active is on screen, or getItemAt returns
     * null before a match. Example: active at (2,3), an upcoming live item at (2,4) and an
     * accepted item at (2,5); column 4 is rejected and the item at column 5 is returned.
     */
    private VideoItem findNextVideo() {

        final ChannelRowManager screen = homeViewModel.getScreen();

        if (screen.getRowCount() <= 0 || !hasVideos()) return null;

        ChannelKey video = findCurrentVideo();

        final Pair<Integer, Integer> indices = getSelectedIndices();
        if (indices == null) return null;

        final int i = indices.getFirst();
        int j = indices.getSecond();

        do {

            // The step depends on the item just examined: -1 after a PreviousItemMarker, otherwise
            // +1, so the direction can change during one scan.
            j = getNext(j, video);
            video = homeViewModel.getScreen().getItemAt(i, j);

        }
        while ( video != null &&
                ( !(video instanceof VideoItem) || !isPlayable(video)) );

        return video instanceof VideoItem ? (VideoItem) video : null;
    }



    /**
     * Mirrors findNextVideo with the steps reversed; it checks only hasVideos before reading the
     * indices.
     */
    private VideoItem findPreviousVideo() {


        if (!hasVideos()) return null;

        ChannelKey video = findCurrentVideo();

        final Pair<Integer, Integer> indices = getSelectedIndices();
        if (indices == null) return null;

        final int i = indices.getFirst();
        int j = indices.getSecond();

        do {

            j = getPrevious(j, video);
            video = homeViewModel.getScreen().getItemAt(i, j);

        }
        while ( video != null &&
                ( !(video instanceof VideoItem) || !isPlayable(video)) );


        return video instanceof VideoItem ? (VideoItem) video : null;
    }



    /**
     * Returns the hero item when it is playable, else the first playable item after it in the same
     * row, or null when there is no hero or the scan reaches a null item.
     */
    private ChannelKey findStartVideo()
    {

        final VideoItem currentVideo = homeViewModel.getScreen().findHeroItem();
        ChannelKey item = null;

        if (currentVideo != null) {

            if (isPlayable(currentVideo)) return currentVideo;

            final Pair<Integer, Integer> indices = homeViewModel.getScreen().findItemIndex(currentVideo);
            final int i = indices.getFirst();
            int j = indices.getSecond();

            do {

                // item is null on the first pass, so the first step from the hero's column is
                // always +1.
                j = getNext(j, item);
                item = homeViewModel.getScreen().getItemAt(i, j);

            }
            while ( item != null &&
                    ( !(item instanceof VideoItem) || !isPlayable(item)) );
        }

        return item;
    }

    private int getNext(int i, ChannelKey video)
    {

        return i + ((video instanceof PreviousItemMarker) ? -1 : 1);
    }

    private int getPrevious(int i, ChannelKey video)
    {
        return i + ((video instanceof PreviousItemMarker) ? 1 : -1);
    }

    /**
     * Reads the item back from the screen at the active video's position and returns null when
     * that slot holds no VideoItem.
     */
    private VideoItem findCurrentVideo() {
        final Pair<Integer, Integer> indices = getSelectedIndices();
        ChannelKey currentVideo = null;

        if (indices != null) {
            currentVideo = homeViewModel.getScreen().getItemAt(indices.getFirst(), indices.getSecond());
        }

        return currentVideo instanceof VideoItem ? (VideoItem) currentVideo : null;
    }



    /**
     * Null when there is no active video, it has no item, or findItemIndex reports -1 for either
     * coordinate, so callers treat null as "not on screen".
     */
    @Nullable
    private Pair<Integer, Integer> getSelectedIndices() {

        final ActiveVideo activeVideo = homeViewModel.getViewingSession().getActiveVideo();

        if (activeVideo == null) return null;

        VideoItem videoItem = activeVideo.getVideoItem();

        if (videoItem == null) return null;

        final Pair<Integer, Integer> indices = homeViewModel.getScreen().findItemIndex(videoItem);

        return ((indices.getFirst() == -1) || (indices.getSecond() == -1))
                ? null
                : indices;
    }

    private boolean hasVideos() {
        return homeViewModel.getScreen().getRowCount() > 0;
    }


    /**
     * All three must hold: the key is a VideoItem, it is not a LiveItemHolder whose event status
     * is "upcoming", and the restriction info accepts it.
     */
    private boolean isPlayable( @NotNull ChannelKey videoItem ) {

        return (videoItem instanceof VideoItem) &&
                ( (!((videoItem instanceof LiveItemHolder) &&
                        "upcoming".equals(((LiveItemHolder)videoItem).getEventStatus()))) &&
                homeViewModel.getRestrictionInfo().accepts( (VideoItem)videoItem ));
    }


    private void playStartVideo() {

        final ChannelKey videoItem = findStartVideo();
        if (videoItem != null) {

            homeViewModel.selectVideo(homeViewModel.getScreen().getScreenId(), (VideoItem)videoItem,
                    VideoSelectionTrigger.AUTO_PLAYLIST_START, null);

        }

    }



    /*
        Queue Source
    */
    @Nullable
    @Override
    public VideoItem getCurrentItem() {
        return homeViewModel.getScreen().findHeroItem();
    }


    /**
     * Selection is deferred through runWhenReady, so the start video is chosen from the screen as
     * it is when refresh runs, not when advance is called.
     */
    @Override
    public void advance() {

        homeViewModel.getScreen().runWhenReady(new Refreshable() {
           @Override public void refresh() {
                playStartVideo();
            }
        });

    }

    public  VideoItem getNextVideo() { return findNextVideo(); }

    public void startListening() {
        advance();
    }


    /**
     * When no further playable item exists in the row, playback restarts from the hero through
     * startListening.
     */
    public void playNextVideo(@NotNull VideoSelectionTrigger videoSelectionTrigger) {

        if (!hasVideos()) {
            return;
        }

        final VideoItem videoItem = findNextVideo();

        if (videoItem == null) {

            startListening();

        }
        else {

            homeViewModel.selectVideo(homeViewModel.getScreen().getScreenId(), videoItem,
                    videoSelectionTrigger, null);
        }

    }



    /** Plays the video the active video stands at on the screen, as a user selection. */
    public void playCurrent() {
        final VideoItem videoItem = findCurrentVideo();
        if (videoItem != null) {
            homeViewModel.selectVideo(homeViewModel.getScreen().getScreenId(), videoItem,
                    VideoSelectionTrigger.USER_SELECTED, null);
        }
    }

    /**
     * Scans backwards like playNextVideo but always reports USER_SELECTED as the trigger.
     */
    public void playPreviousVideo() {

        if (!hasVideos()) return;

        final VideoItem videoItem = findPreviousVideo();

        if (videoItem == null) {

            startListening();

        }
        else {

            homeViewModel.selectVideo(homeViewModel.getScreen().getScreenId(), videoItem,
                    VideoSelectionTrigger.USER_SELECTED, null);
        }

    }

}
