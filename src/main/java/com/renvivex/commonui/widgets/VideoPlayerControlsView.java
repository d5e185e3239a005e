/*
 * Player controls built as a FrameLayout that inflates its own layout and switches the visibility
 * of its play/pause, rewind, fast-forward, seek bar, time label, title and thumbnail children,
 * each found lazily by ID. A ControlsState holds the phase, PLAY or SEEK, and the layout chosen
 * for each phase. The type setters store a layout and apply it only while the matching phase is
 * active. beginSeeking enters SEEK, and onPlayPauseTapped returns to PLAY. The position and
 * duration setters clamp the stored milliseconds, feed the seek bar whole seconds and feed the
 * time labels formatted minutes and seconds.
 */
package com.renvivex.commonui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.renvivex.commonui.widgets.video.PlayerSeekBar;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class VideoPlayerControlsView extends FrameLayout {

    /**
     * Play-phase layouts: play/pause alone, play/pause with the seek bar, or the seek bar with
     * rewind, fast-forward and time labels as well.
     */
    public enum PlayControlsType {
        PLAY_PAUSE_ONLY_NO_SEEKBAR,
        PLAY_PAUSE_ONLY_WITH_SEEKBAR,
        PLAY_PAUSE_15RW_15FW_WITH_SEEKBAR
    }

    /**
     * Seek-phase layouts: with or without the elapsed and remaining time labels.
     */
    public enum SeekControlsType {
        SEEKBAR_ONLY,
        SEEKBAR_WITH_POSITION_AND_DURATION
    }

    /**
     * Each delegate resolves its child view by ID on first use and then caches it. All of them are
     * created in the constructor after the layout has been inflated.
     */
    private final Lazy controlsElapsedTime$delegate;
    private final Lazy controlsFastforward$delegate;
    private final Lazy controlsLiveVideoIndicator$delegate;
    private final Lazy controlsPlayPause$delegate;
    private final Lazy controlsProgressBar$delegate;
    private final Lazy controlsRewind$delegate;
    private final Lazy controlsSeekbarGroup$delegate;
    private final Lazy controlsThumbnailContainer$delegate;
    private final Lazy controlsThumbnailImage$delegate;
    private final Lazy controlsTimeRemaining$delegate;
    private final Lazy controlsTitle$delegate;
    private final Lazy controlsTitleGroup$delegate;
    /**
     * Stored in milliseconds and clamped to 0..Integer.MAX_VALUE by the setters. The seek bar
     * itself works in whole seconds.
     */
    private long durationMillis;
    /**
     * Starts false, so a first call to setPaused(false) leaves the layout's initial icon
     * unchanged.
     */
    private boolean paused;
    private long positionMillis;
    private final ControlsState state;

    /**
     * The phase starts as PLAY. The default play layout is play/pause only, and the default seek
     * layout shows position and duration. setPhase copies the old phase into previousPhase before
     * it switches.
     */
    private static final class ControlsState {
        private PlaybackPhase phase;
        /**
         * Chained assignment: phase is set to PLAY first and previousPhase then copies it, so both
         * start as PLAY.
         */
        private PlaybackPhase previousPhase = phase = PlaybackPhase.PLAY;
        private PlayControlsType playControls = PlayControlsType.PLAY_PAUSE_ONLY_NO_SEEKBAR;
        private SeekControlsType seekControls = SeekControlsType.SEEKBAR_WITH_POSITION_AND_DURATION;

        public enum PlaybackPhase {
            PLAY,
            SEEK
        }

        public final PlayControlsType getPlayControls() {
            return this.playControls;
        }

        public final SeekControlsType getSeekControls() {
            return this.seekControls;
        }

        public final boolean isPlaying() {
            return this.phase == PlaybackPhase.PLAY;
        }

        public final boolean isSeeking() {
            return this.phase == PlaybackPhase.SEEK;
        }

        public final void setPhase(PlaybackPhase playbackPhase) {
            Intrinsics.checkNotNullParameter(playbackPhase, "value");
            this.previousPhase = this.phase;
            this.phase = playbackPhase;
        }

        public final void setPlayControls(PlayControlsType playControlsType) {
            Intrinsics.checkNotNullParameter(playControlsType, "<set-?>");
            this.playControls = playControlsType;
        }

        public final void setSeekControls(SeekControlsType seekControlsType) {
            Intrinsics.checkNotNullParameter(seekControlsType, "<set-?>");
            this.seekControls = seekControlsType;
        }

        public final void play() {
            setPhase(PlaybackPhase.PLAY);
        }

        public final void seek() {
            setPhase(PlaybackPhase.SEEK);
        }
    }

    /**
     * Used when the view is disabled. INVISIBLE rather than GONE keeps the space these views take,
     * so the surrounding layout does not shift.
     */
    private final void hideSeekControls() {
        getControlsSeekbarGroup().setVisibility(View.INVISIBLE);
        getControlsTimeRemaining().setVisibility(View.INVISIBLE);
        getControlsElapsedTime().setVisibility(View.INVISIBLE);
        getControlsPlayPause().setVisibility(View.INVISIBLE);
    }

    /**
     * Every branch shows play/pause and the title, hides the thumbnail container and stores the
     * type in state. A later onPlayPauseTapped or setEnabled(true) therefore restores the same
     * layout.
     */
    private final void applyPlayControls(PlayControlsType playControlsType) {

        getControlsPlayPause().setVisibility(View.VISIBLE);

        switch (playControlsType) {
            // The elapsed and remaining labels are not touched in this branch, so they keep
            // whatever visibility the last seek or play layout gave them.
            case PLAY_PAUSE_ONLY_NO_SEEKBAR:
                this.state.setPlayControls(playControlsType);
                getControlsTitleGroup().setVisibility(View.VISIBLE);
                getControlsThumbnailContainer().setVisibility(View.GONE);
                getControlsSeekbarGroup().setVisibility(View.GONE);

                getControlsFastforward().setVisibility(View.GONE);
                getControlsRewind().setVisibility(View.GONE);
                break;
            case PLAY_PAUSE_ONLY_WITH_SEEKBAR:
                this.state.setPlayControls(playControlsType);
                getControlsTitleGroup().setVisibility(View.VISIBLE);
                getControlsThumbnailContainer().setVisibility(View.GONE);
                getControlsSeekbarGroup().setVisibility(View.VISIBLE);
                getControlsElapsedTime().setVisibility(View.GONE);
                getControlsTimeRemaining().setVisibility(View.GONE);

                getControlsFastforward().setVisibility(View.GONE);
                getControlsRewind().setVisibility(View.GONE);
                break;
            case PLAY_PAUSE_15RW_15FW_WITH_SEEKBAR:
                this.state.setPlayControls(playControlsType);
                getControlsTitleGroup().setVisibility(View.VISIBLE);
                getControlsThumbnailContainer().setVisibility(View.GONE);
                getControlsSeekbarGroup().setVisibility(View.VISIBLE);
                getControlsElapsedTime().setVisibility(View.VISIBLE);
                getControlsTimeRemaining().setVisibility(View.VISIBLE);
                getControlsFastforward().setVisibility(View.VISIBLE);
                getControlsRewind().setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Only the two time labels change here. The seek bar group and play/pause keep their current
     * visibility.
     */
    private final void applySeekControls(SeekControlsType seekControlsType) {
        switch (seekControlsType) {
            case SEEKBAR_ONLY:
                getControlsTimeRemaining().setVisibility(View.GONE);
                getControlsElapsedTime().setVisibility(View.GONE);
                return;
            case SEEKBAR_WITH_POSITION_AND_DURATION:
                getControlsTimeRemaining().setVisibility(View.VISIBLE);
                getControlsElapsedTime().setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Splits millis into whole minutes and the leftover seconds, clamps both to zero, and fills
     * the timeFormat resource with them. For 125,000 ms, minutes is 2 and seconds is 125 - 120 =
     * 5. For -5,000 ms, minutes truncates to 0 and seconds is -5, which is clamped to 0.
     */
    private final String formatTime(long millis) {

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long max = Math.max(timeUnit.toMinutes(millis), 0L);
        long max2 = Math.max(timeUnit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(millis)), 0L);
        String string = getContext().getString(ResourceIds.timeFormat, max, max2);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…e_time, minutes, seconds)");
        // Drop leading zeros of the minutes part, keeping at least one digit before ':'
        while (string.length() > 1 && string.charAt(0) == '0' && string.charAt(1) != ':') {
            string = string.substring(1, string.length());
            Intrinsics.checkNotNullExpressionValue(string, "this as java.lang.String…ing(startIndex, endIndex)");
        }
        return string;
    }

    /**
     * Each getter casts the value from its delegate, and the first call triggers the ID lookup.
     */
    private final TextView getControlsElapsedTime() {
        return (TextView) this.controlsElapsedTime$delegate.getValue();
    }

    private final ImageView getControlsFastforward() {
        return (ImageView) this.controlsFastforward$delegate.getValue();
    }

    private final TextView getControlsLiveVideoIndicator() {
        return (TextView) this.controlsLiveVideoIndicator$delegate.getValue();
    }

    private final ImageView getControlsPlayPause() {
        return (ImageView) this.controlsPlayPause$delegate.getValue();
    }

    private final PlayerSeekBar getControlsProgressBar() {
        return (PlayerSeekBar) this.controlsProgressBar$delegate.getValue();
    }

    private final ImageView getControlsRewind() {
        return (ImageView) this.controlsRewind$delegate.getValue();
    }

    private final Group getControlsSeekbarGroup() {
        return (Group) this.controlsSeekbarGroup$delegate.getValue();
    }

    private final FrameLayout getControlsThumbnailContainer() {
        return (FrameLayout) this.controlsThumbnailContainer$delegate.getValue();
    }

    private final ImageView getControlsThumbnailImage() {
        return (ImageView) this.controlsThumbnailImage$delegate.getValue();
    }

    private final TextView getControlsTimeRemaining() {
        return (TextView) this.controlsTimeRemaining$delegate.getValue();
    }

    private final TextView getControlsTitle() {
        return (TextView) this.controlsTitle$delegate.getValue();
    }

    private final ViewGroup getControlsTitleGroup() {
        return (ViewGroup) this.controlsTitleGroup$delegate.getValue();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent != null) {
            keyEvent.dispatch(this, getKeyDispatcherState(), this);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * The comparison is in whole seconds. With a 90,000 ms duration the max is 89, so any position
     * from 89,000 ms onward counts as complete, because the seek bar clamps higher progress to its
     * max.
     */
    public final boolean isComplete() {
        return getControlsProgressBar().getMax() == getControlsProgressBar().getProgress();
    }

    public final boolean isSeeking() {
        return this.state.isSeeking();
    }

    public final void focusPlayPause() {
        ImageView playPause = getControlsPlayPause();
        playPause.requestFocus();
    }

    public final long getDurationAsMillis() {
        return this.durationMillis;
    }

    public final long getPositionAsMillis() {
        return this.positionMillis;
    }

    public final boolean getShowLiveIndicator() {
        return getControlsLiveVideoIndicator().getVisibility() == View.VISIBLE;
    }

    public final boolean getShowVideoThumbnails() {
        return getControlsThumbnailContainer().getVisibility() == View.VISIBLE;
    }

    /**
     * Returns an empty sequence rather than null when the title view has no text.
     */
    public final CharSequence getTitle() {
        CharSequence text = getControlsTitle().getText();
        return text != null ? text : "";
    }

    /**
     * Only the seek bar moves; positionMillis and the time labels stay unchanged.
     */
    public final void seekToEnd() {
        getControlsProgressBar().setProgress(getControlsProgressBar().getMax());
    }

    /**
     * Re-applies the stored play layout even when already playing, so the controls are restored
     * after a seek or a disable. Only a switch from SEEK to PLAY also moves focus to play/pause.
     */
    public final void onPlayPauseTapped() {
        applyPlayControls(this.state.getPlayControls());
        if (this.state.isPlaying()) {
            return;
        }
        this.state.play();

        ImageView playPause = getControlsPlayPause();
        playPause.requestFocus();
    }

    /**
     * Ignored while already seeking or when no duration is known; durationMillis is clamped to be
     * non-negative, so this means 0. Otherwise it enters SEEK, applies the stored seek layout,
     * hides the title and thumbnails, and moves focus to the seek bar.
     */
    public final void beginSeeking() {
        if (this.state.isSeeking() || this.durationMillis < 1) {
            return;
        }
        this.state.seek();
        applySeekControls(this.state.getSeekControls());

        getControlsTitleGroup().setVisibility(View.GONE);
        getControlsProgressBar().requestFocus();
        getControlsThumbnailContainer().setVisibility(View.GONE);
    }

    /**
     * Remaining time is duration minus positionMillis. With a 90,000 ms duration and positionMillis = 30,000, the label
     * shows 1:00 left.
     */
    public final void updateTimeLabels(long positionMillis) {
        // The elapsed label uses the argument, not the stored positionMillis. A position past the
        // duration gives a negative difference, which formatTime shows as zero minutes and zero
        // seconds.
        getControlsTimeRemaining().setText(getResources().getString(ResourceIds.remainingTimeFormat, formatTime(this.durationMillis - positionMillis)));
        getControlsElapsedTime().setText(getResources().getString(ResourceIds.elapsedTimeFormat, formatTime(positionMillis)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Play keys return the controls to PLAY. Rewind and fast-forward keys start seeking only
        // when the current play layout has a seek bar. Returning false reports the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            onPlayPauseTapped();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (PlayControlsType.PLAY_PAUSE_ONLY_NO_SEEKBAR != this.state.getPlayControls()) {
                beginSeeking();
            }
        }

        return false;
    }

    public final void setDurationAsMillis(long millis) {
        if (this.durationMillis == millis) {
            return;
        }
        // Clamps to 0..Integer.MAX_VALUE ms. The early return above compares the raw argument with
        // this clamped value.
        this.durationMillis = RangesKt.coerceAtLeast(RangesKt.coerceAtMost(millis, Integer.MAX_VALUE), 0L);

        // The seek bar max is the raw duration in whole seconds minus one: 90,000 ms gives 89, and
        // 90,999 ms also gives 89.
        getControlsProgressBar().setMax((int) TimeUnit.MILLISECONDS.toSeconds(millis) - 1);
        // Resets the labels as if at position 0, so elapsed is zero and remaining equals the full
        // duration. positionMillis itself is not changed.
        updateTimeLabels(0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled == isEnabled()) {
            return;
        }
        // Enabling restores the stored play layout. Disabling hides the seek controls and
        // play/pause but leaves the title and thumbnails as they are.
        if (enabled) {
            applyPlayControls(this.state.getPlayControls());
        } else {
            hideSeekControls();
        }
        super.setEnabled(enabled);
    }

    public final void setFastFowardClickListener(OnClickListener onClickListener) {
        ImageView fastforward = getControlsFastforward();
        fastforward.setOnClickListener(onClickListener);
    }

    /**
     * The icon shows the play drawable while paused and the pause drawable while playing. The
     * early return above skips resetting an unchanged icon.
     */
    public final void setPaused(boolean paused) {
        if (this.paused == paused) {
            return;
        }
        ImageView playPause = getControlsPlayPause();
        playPause.setImageResource(paused ? DrawableIds.play : DrawableIds.pause);
        this.paused = paused;
    }

    public final void setPlayPauseClickListener(OnClickListener onClickListener) {
        ImageView playPause = getControlsPlayPause();
        playPause.setOnClickListener(onClickListener);
    }

    /**
     * The type is always stored. It is applied now only in PLAY; otherwise it takes effect on the
     * next onPlayPauseTapped or setEnabled(true).
     */
    public final void setPlayPauseControlsType(PlayControlsType playControlsType) {
        Intrinsics.checkNotNullParameter(playControlsType, "playModeType");
        this.state.setPlayControls(playControlsType);
        if (this.state.isPlaying()) {
            applyPlayControls(playControlsType);
        }
    }

    public final void setPositionAsMillis(long millis) {
        if (this.positionMillis == millis) {
            return;
        }
        this.positionMillis = RangesKt.coerceAtLeast(RangesKt.coerceAtMost(millis, Integer.MAX_VALUE), 0L);

        // Progress takes whole seconds from the raw argument, so 30,500 ms sets progress 30, while
        // the labels use the full 30,500 ms.
        getControlsProgressBar().setProgress((int) TimeUnit.MILLISECONDS.toSeconds(millis));
        updateTimeLabels(millis);
    }

    public final void setRewindClickListener(OnClickListener onClickListener) {
        ImageView rewind = getControlsRewind();
        rewind.setOnClickListener(onClickListener);
    }

    /**
     * Wraps the listener, which may be null, so starting to drag the seek bar also calls
     * beginSeeking.
     */
    public final void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        PlayerSeekBar playerSeekBar = getControlsProgressBar();
        if (playerSeekBar == null) {
            return;
        }
        playerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeForwarder(onSeekBarChangeListener, this));
    }

    /**
     * The type is always stored but applied now only while seeking; otherwise it takes effect on
     * the next beginSeeking.
     */
    public final void setSeekBarControlsType(SeekControlsType seekControlsType) {
        Intrinsics.checkNotNullParameter(seekControlsType, "seekModeType");
        this.state.setSeekControls(seekControlsType);
        if (this.state.isSeeking()) {
            applySeekControls(seekControlsType);
        }
    }

    public final void setSeekThumbnail(Bitmap bitmap) {
        getControlsThumbnailImage().setImageBitmap(bitmap);
    }

    public final void setSeekbarClickListener(OnClickListener onClickListener) {
        getControlsProgressBar().setOnClickListener(onClickListener);
    }

    public final void setShowLiveIndicator(boolean show) {
        TextView textView = getControlsLiveVideoIndicator();
        textView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * applyPlayControls and beginSeeking both hide this container, so showing thumbnails lasts
     * only until the next layout change.
     */
    public final void setShowVideoThumbnails(boolean show) {
        getControlsThumbnailContainer().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setTitle(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "value");
        getControlsTitle().setText(charSequence);
    }

    public VideoPlayerControlsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.state = new ControlsState();
        Intrinsics.checkNotNullParameter(context, "context");

        // This must run before any delegate is read, because the lookups search this view's
        // children, which exist only after this inflation.
        View.inflate(getContext(), LayoutIds.videoPlayerControls, this);
        this.controlsPlayPause$delegate = LazyKt.lazy(new PlayPauseViewLookup(this));
        this.controlsTitle$delegate = LazyKt.lazy(new SecondaryTextViewLookup(this));
        this.controlsTimeRemaining$delegate = LazyKt.lazy(new TextViewLookup(this));
        this.controlsElapsedTime$delegate = LazyKt.lazy(new PlayerControlsTextViewProvider(this));
        this.controlsProgressBar$delegate = LazyKt.lazy(new ProgressBarLookup(this));
        this.controlsRewind$delegate = LazyKt.lazy(new RewindViewLookup(this));
        this.controlsFastforward$delegate = LazyKt.lazy(new PlayerControlsImageViewProvider(this));
        this.controlsLiveVideoIndicator$delegate = LazyKt.lazy(new PlayerControlsSecondaryTextProvider(this));
        this.controlsSeekbarGroup$delegate = LazyKt.lazy(new SeekbarGroupLookup(this));
        this.controlsThumbnailContainer$delegate = LazyKt.lazy(new FrameLayoutLookup(this));
        this.controlsThumbnailImage$delegate = LazyKt.lazy(new ImageViewLookup(this));
        this.controlsTitleGroup$delegate = LazyKt.lazy(new ViewGroupLookup(this));

        // Reading these two getters here resolves their delegates at once and hands the thumbnail
        // container to the seek bar.
        getControlsProgressBar().setThumbnailHolder(getControlsThumbnailContainer());
    }
}
