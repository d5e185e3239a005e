package com.caldelin.ott.views;

import android.content.Context;
import android.view.View;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.PlayStateManager;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import views.CNUBaseCardView;

/**
 * Any card that shows the gif icon of Now Playing
 */
public abstract class NowPlayableCardView extends CNUBaseCardView implements PlayStateManager.PlayStateObserver {
    public String mVideoRefId = null;
    private GifImageView mNowPlayingAni;

    public NowPlayableCardView(Context context) {
        super(context);
    }

    protected void initialzeNowPlayableCardView() {
        // find the gif image view for now playing animation
        mNowPlayingAni = findViewById(R.id.ivPlayAnim);
    }

    @Override
    public void onBind(CNBBaseItem baseItem) {
        // Registering on every bind keeps this card told of play-state changes while it shows an
        // item; onUnbind removes it so a recycled card stops reacting to an item it no longer
        // shows.
        PlayStateManager.getInstance().addObserver(this);
        // Cleared before the type check, so a non-video item never keeps the ref id of the last
        // item this card showed.
        mVideoRefId = null;

        // if the card is video card get the refId from video item
        if (baseItem instanceof CNBVideoItem) {
            CNBVideoItem item = (CNBVideoItem) baseItem;
            mVideoRefId = item.getRefId();
        }
        // update the Now playing animation status
        updatePlayState();
    }

    @Override
    public void onUnbind() {
        PlayStateManager.getInstance().removeObserver(this);
        mVideoRefId = null;
    }

    /**
     * check if equals the playing video item refId
     * start Now playing animation when the video is playing, stop it otherwise
     */
    @Override
    public void updatePlayState() {
        CNBVideoItem nowPlayItem = PageNavigationManager.getInstance().getNowPlayingVideoItem();
        // The animation runs only when both ids are present and equal; a null now-playing item or
        // a non-video card always stops it.
        if (nowPlayItem != null && mVideoRefId != null && mVideoRefId.equals(nowPlayItem.getRefId())) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    // start Animation
    private void startAnimation() {
        // The visibility check makes repeated calls cheap: start is skipped when the view is
        // already visible, so each play-state update does not restart the gif.
        if (mNowPlayingAni != null && mNowPlayingAni.getVisibility() != View.VISIBLE) {
            // The cast assumes the view holds a GifDrawable; the drawable is started after the
            // view turns visible.
            GifDrawable gifDrawable = (GifDrawable) mNowPlayingAni.getDrawable();
            mNowPlayingAni.setVisibility(View.VISIBLE);
            if (gifDrawable != null) {
                gifDrawable.start();
            }
        }
    }

    // stop Animation
    private void stopAnimation() {
        // Mirrors startAnimation: this only acts if the view is not already INVISIBLE, and
        // INVISIBLE keeps the card layout from shifting.
        if (mNowPlayingAni != null && mNowPlayingAni.getVisibility() != View.INVISIBLE) {
            GifDrawable gifDrawable = (GifDrawable) mNowPlayingAni.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.stop();
            }
            mNowPlayingAni.setVisibility(View.INVISIBLE);
        }
    }
}
