/*
 * Fills a RecyclerView with cards built from CNBVPAItem entries: each card shows a shortened
 * headline, a bulleted label, a Glide-loaded thumbnail and, when the item has a preview URL, a
 * muted HLS preview in an ExoPlayer PlayerView. Each card's playback state is kept in view tags on
 * its PlayerView (preview URL, availability, playing) rather than in fields; startPreview,
 * stopPreview, the bulk stop, awaken and restart methods and playPreviewOnUiThread all read and
 * write those tags. Player creation and the bulk stop and awaken run through
 * Activity.runOnUiThread, so setActivity must be called first or they do nothing. Clicks go to the
 * Callback and PageNavigationManager, so setCallback is needed before the first click.
 */
package com.caldelin.ott.models.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.utils.FontUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VPAListAdapter extends RecyclerView.Adapter<VPAListAdapter.ViewHolder> {

    private static final String TAG = VPAListAdapter.class.getSimpleName();

    /**
     * The adapter's own list; populateVPAList replaces its contents, and bound positions index
     * into it.
     */
    private List<CNBVPAItem> mVPAItems = new ArrayList<>();
    /**
     * PlayerViews of bound cards that have a preview, in bind order; the bulk methods act on these
     * views, not on items.
     */
    private List<PlayerView> videoViewList = new ArrayList<>();
    private Activity mActivity;
    private Context mContext;
    /**
     * No shown code changes this from 0, so onBindViewHolder marks only the card at position 0 as
     * selected.
     */
    private int mSelectedIndex = 0;
    /**
     * Only stored and returned for callers; nothing in the adapter reads it.
     */
    private boolean isVPAVisible;

    private int colorWhite;
    private int colorRegular;
    private Callback mCallback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Captured here before the ViewHolder is built, because the ViewHolder constructor, Glide,
        // the players and the media source all read mContext.
        mContext = parent.getContext();


        LogUtils.d(TAG, "onCreateViewHolder: is this a low performing device? - " +
                " " + CNCDeviceUtil.isLowPerformingDevice(mContext));

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // font colors:
        Resources resources = mContext.getResources();
        // Read again for each new holder; the focus listener switches the title between these two
        // colors.
        colorWhite = resources.getColor(R.color.white);
        colorRegular = resources.getColor(R.color.white_regular_opacity_70);

        View view = layoutInflater.inflate(R.layout.card_vpa_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        int currentPosition = viewHolder.getAdapterPosition();
        final CNBVPAItem vpaItem = mVPAItems.get(currentPosition);

        // Holders are never reused for another item, which is why onViewDetachedFromWindow can
        // release a card's player for good. getItemViewType also gives each position its own view
        // type.
        viewHolder.setIsRecyclable(false);

        // thumbnail:
        String thumbnailUrl = vpaItem.getImageUrl();
        String previewUrl = vpaItem.getPreviewUri();

        String title = vpaItem.getHeadline();
        String label = vpaItem.getLabel();

        // An 80-character headline becomes its first 65 characters plus "...", 68 in all. A
        // 25-character label becomes 18 plus "...", 21 in all.
        if (title != null && title.length() > 65) {
            title = title.substring(0, 65) + "...";
        }

        if (label != null && label.length() > 18) {
            label = label.substring(0, 18) + "...";
        }

        // put a bullet charm in front of the label
        label = Character.toString ((char) 0x25CF) + " " + label;

        viewHolder.tvVPATitle.setText(title);         // card title
        viewHolder.tvVPALabel.setText(label);         // label text


        // load thumbnail
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {

            // Glide is called only for a non-empty URL; otherwise the image view keeps what the
            // layout gave it.
            Glide.with(mContext)
                .load(thumbnailUrl)
                .fitCenter()
                .into(viewHolder.ivVPAThumbnail);
        }


        // set up preview player
        Boolean previewAvailable = previewUrl != null && !previewUrl.isEmpty();
        // All three tags are set before startPreview runs, because startPreview casts each one to
        // a primitive and an unset tag would throw.
        viewHolder.vvVPAPreview.setTag(R.id.vpa_preview_url, previewUrl);
        viewHolder.vvVPAPreview.setTag(R.id.vpa_preview_playing, false);

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The 9dp radius is converted to pixels each time the outline is computed, so it
                // follows the device density.
                int radius = CNCDeviceUtil.convertDpToPixel(9);

                /// Outline extends past the right edge and one pixel below the bottom
                outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight() + 1, radius);
            }
        };

        // Clipping to the rounded outline rounds the video's corners to match the card.
        viewHolder.vvVPAPreview.setOutlineProvider (viewOutlineProvider);
        viewHolder.vvVPAPreview.setClipToOutline(true);

        if (previewAvailable) {

            viewHolder.vvVPAPreview.setTag(R.id.vpa_preview_available, true);

            showPreviewThumbnail(viewHolder, false);

            // The tags were just set, with playing false, so startPreview goes on to build and
            // start a player for this card.
            startPreview(viewHolder, position);
            // Only cards with a preview are tracked here, which is the list the bulk start, stop
            // and restart methods walk, until onViewDetachedFromWindow drops the card.
            videoViewList.add(viewHolder.vvVPAPreview);

        } else {
            viewHolder.vvVPAPreview.setTag(R.id.vpa_preview_available, false);

            showPreviewThumbnail(viewHolder, true);
        }

        // show/hide light border when focused/un-focused
        viewHolder.itemView.setOnFocusChangeListener (new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange (View view, boolean hasFocus) {

                // Focus shows the border and brightens the title; losing it hides the border
                // without freeing its space, since INVISIBLE keeps the layout.
                if (hasFocus) {
                    viewHolder.ivVPACardBorder.setVisibility(View.VISIBLE);
                    viewHolder.tvVPATitle.setTextColor(colorWhite);
                } else {
                    viewHolder.ivVPACardBorder.setVisibility(View.INVISIBLE);
                    viewHolder.tvVPATitle.setTextColor(colorRegular);
                }
            }
        });


        // listen to click
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time, not a fresh adapter position.
                playVPA(vpaItem, position);
            }
        });
        viewHolder.itemView.setSelected(mSelectedIndex == position);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {

        // A card taken off the list (scrolled away or replaced) is never bound again, as its
        // holder is not recyclable, so its player is released and its view no longer tracked.
        Player player = holder.vvVPAPreview.getPlayer();
        if (player != null) player.release();
        holder.vvVPAPreview.setPlayer(null);
        videoViewList.remove(holder.vvVPAPreview);
    }


    @Override
    public int getItemCount() {
        return mVPAItems.size();
    }

    public void populateVPAList(List<? extends CNBVPAItem> vpaItems) {

        // The tracked players are stopped and released, then both lists are emptied together so
        // the tracked players never refer to cards from the previous item list.
        stopAllPreviews();
        mVPAItems.clear();
        videoViewList.clear();
        // No change notification is sent here, so the RecyclerView shows the new items only after
        // the caller notifies it.
        mVPAItems.addAll(vpaItems);
    }

    /**
     * Same teardown as populateVPAList, leaving the adapter with no items.
     */
    public void clearVPAList() {

        stopAllPreviews();
        mVPAItems.clear();
        videoViewList.clear();
    }

    /**
     * Needs all three tags set, as onBindViewHolder does. Without a preview it shows the thumbnail
     * and returns; if the playing tag is true it returns, so repeated calls do not build a second
     * player.
     */
    public void startPreview(final ViewHolder holder, int position) {

        LogUtils.d(TAG, "startPreview on position " + position);

        PlayerView vpaVideoPlayerView = holder.vvVPAPreview;

        boolean previewAvailable = (boolean)vpaVideoPlayerView.getTag(R.id.vpa_preview_available);
        String previewUrl = (String)vpaVideoPlayerView.getTag(R.id.vpa_preview_url);
        boolean isPlaying = (boolean)vpaVideoPlayerView.getTag(R.id.vpa_preview_playing);

        LogUtils.d(TAG, " -- previewUrl=" + previewUrl + ", previewAvailable=" + previewAvailable);

        if (!previewAvailable) {
            showPreviewThumbnail(holder, true);
            return;
        }

        showPreviewThumbnail(holder, false);

        if (isPlaying) {
            LogUtils.d(TAG, "  -- VPA preview is already playing");
            return;
        }

        playPreviewOnUiThread(vpaVideoPlayerView, previewUrl);
    }

    /**
     * Pauses the player without releasing it and shows the thumbnail; the paused player stays
     * attached until playPreviewOnUiThread or a release replaces it. Runs on the calling thread.
     */
    public void stopPreview (final ViewHolder holder) {

        LogUtils.d(TAG, "stopPreview");

        PlayerView vpaVideoPlayerView = holder.vvVPAPreview;

        boolean isPlaying = (boolean)vpaVideoPlayerView.getTag(R.id.vpa_preview_playing);

        if (isPlaying) {

            Player player = vpaVideoPlayerView.getPlayer();
            // Only reached when the playing tag is true, which playPreviewOnUiThread sets just
            // after attaching a player.
            player.setPlayWhenReady(false);
            vpaVideoPlayerView.setTag(R.id.vpa_preview_playing, false);

            vpaVideoPlayerView.setVisibility(View.INVISIBLE);
            holder.ivVPAThumbnail.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d(TAG, "  -- preview is not playing,  no need to stop");
        }
    }


    /**
     * The URI is always treated as an HLS playlist; no other source type is built.
     */
    private MediaSource buildMediaSource(Uri uri) {

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
            mContext, "exoplayer-codelab");

        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Needs setActivity; with no activity it returns without stopping anything.
     */
    public void stopAllPreviews() {

        if (mActivity == null || videoViewList == null) {
            return;
        }

        LogUtils.d(TAG, "stopAllPreviews list size=" + videoViewList.size());

        // On the UI thread the Runnable runs at once; from another thread it is posted and runs
        // later.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The loop walks a copy, so changes to videoViewList while it runs do not disturb
                // the iteration.
                ArrayList<PlayerView> list = new ArrayList<>(videoViewList);
                for (Iterator<PlayerView> iter = list.listIterator(); iter.hasNext(); ) {

                    PlayerView playerView = iter.next();

                    if (playerView != null) {
                        String url = (String) playerView.getTag(R.id.vpa_preview_url);

                        LogUtils.d(TAG, "  -- stop " + url);

                        Player player = playerView.getPlayer();
                        if (player != null) {
                            // Every player is stopped, released and detached, a paused or
                            // buffering one too; a restart attaches a fresh one.
                            player.stop();
                            player.setPlayWhenReady(false);
                            player.release();
                            playerView.setPlayer(null);
                        }

                        playerView.setTag(R.id.vpa_preview_playing, false);
                        // Only the video view is hidden; the thumbnail's visibility is left as it
                        // was.
                        playerView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Resumes players that are still attached and marks them playing; it builds no new players.
     */
    public void awakenAllPreviews() {

        if (mActivity == null || videoViewList == null) {
            return;
        }

        LogUtils.d(TAG, "awakenAllPreviews list size=" + videoViewList.size());

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (final PlayerView playerView : videoViewList) {
                    if (playerView != null) {

                        String url = (String) playerView.getTag(R.id.vpa_preview_url);

                        LogUtils.d(TAG, "  -- start " + url);

                        Player player = playerView.getPlayer();
                        // A view whose player stopAllPreviews released, or whose player was never
                        // built, has none to resume; it stays stopped, so a restart starts it.
                        if (player != null) {
                            player.setPlayWhenReady(true);
                            playerView.setTag(R.id.vpa_preview_playing, true);
                        }
                    }
                    // Every tracked view is made visible, including ones that got no player back.
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and, unlike the other bulk methods, needs no activity for the
     * checks, though starting a player still does.
     */
    public void restartAllPreviews() {

        if (videoViewList == null) {
            return;
        }

        LogUtils.d(TAG, "restartAllPreviews list size=" + videoViewList.size());

        for (final PlayerView playerView : videoViewList) {

            if (playerView != null) {

                playerView.setVisibility(View.VISIBLE);

                boolean availability = (boolean)playerView.getTag(R.id.vpa_preview_available);
                String url = (String) playerView.getTag(R.id.vpa_preview_url);
                boolean isPlaying = (boolean)playerView.getTag(R.id.vpa_preview_playing);

                LogUtils.d(TAG, " -- restart " + url + ", availability=" + availability);

                if (isPlaying) {
                    LogUtils.d(TAG, "  -- VPA preview is already playing");
                    // A playing view keeps its player; setting the tag again changes nothing.
                    playerView.setTag(R.id.vpa_preview_playing, true);
                } else if (availability) {
                    playPreviewOnUiThread(playerView, url);
                    // The playing tag is set before the posted player creation runs, so a second
                    // restart in between sees playing and builds no second player; if creation
                    // fails, its catch sets the tag back to false.
                    playerView.setTag(R.id.vpa_preview_playing, true);
                } else {

                    // A card without a preview has its video view hidden; its thumbnail is not
                    // touched here.
                    playerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Keeps exactly one of the video view and the thumbnail visible; INVISIBLE keeps both in the
     * layout so the card does not resize.
     */
    private void showPreviewThumbnail (ViewHolder holder, boolean show) {

        if (show) {
            holder.vvVPAPreview.setVisibility(View.INVISIBLE);
            holder.ivVPAThumbnail.setVisibility(View.VISIBLE);
        } else {
            holder.vvVPAPreview.setVisibility(View.VISIBLE);
            holder.ivVPAThumbnail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An inner class, so the typeface calls read the adapter's mContext, which onCreateViewHolder
     * sets before building a holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlVPACard;
        ImageView ivVPAThumbnail;
        PlayerView vvVPAPreview;

        TextView tvVPATitle;
        TextView tvVPALabel;

        ImageView ivVPACardBorder;

        public ViewHolder(View v) {
            super(v);

            rlVPACard = (RelativeLayout) v.findViewById(R.id.rlVPACard);
            ivVPAThumbnail = (ImageView) v.findViewById(R.id.ivVPAThumbnail);
            vvVPAPreview = (PlayerView) v.findViewById(R.id.vvVPAPreview);

            tvVPATitle = (TextView) v.findViewById(R.id.tvVPATitle);
            tvVPATitle.setTypeface(FontUtils.getProximaNovaSemibold(mContext));

            tvVPALabel = (TextView) v.findViewById(R.id.tvVPALabel);
            tvVPALabel.setTypeface(FontUtils.getProximaNovaCondMedium(mContext));

            ivVPACardBorder = (ImageView) v.findViewById(R.id.ivVPACardBorder);
        }
    }

    /**
     * Order: hide the VPA, report the manual pick, then navigate using the current page id and the
     * now-playing row index. Needs setCallback beforehand.
     */
    private void playVPA(CNBVPAItem vpaItem, int position) {

        LogUtils.d(TAG, "playVPA, vpaDAI=" + vpaItem.getDai_assetId() + ", url=" + vpaItem.getDestinationURL());

        mCallback.hideVPAFromActivity();
        mCallback.vpaEvent_manualSelect(vpaItem, position);

        PageNavigationManager pgMgr = PageNavigationManager.getInstance();
        pgMgr.startPageNavigationByItem (vpaItem, pgMgr.getCurrentPageId(),
            pgMgr.getNowPlayingRowIndex(), 0);
    }

    /**
     * Each call builds a new player with adaptive track selection and a bandwidth meter. It plays
     * muted, with the controls hidden and the last frame kept across resets, and starts from the
     * beginning.
     */
    private void playPreviewOnUiThread (final PlayerView playerView, final String previewUrl) {

        if (mActivity == null)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.d(TAG, "playPreviewOnUiThread previewUrl=" + previewUrl);
                try {
                    // Bandwidth Meter to measure and estimate bandwidth
                    DefaultBandwidthMeter bandwidthMeter =
                        new DefaultBandwidthMeter.Builder(mContext).build();

                    // Track Selector that will be used to create a player (bandwidth meter)
                    ExoTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();

                    DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector((videoTrackSelectionFactory));

                    // create player
                    SimpleExoPlayer player = new SimpleExoPlayer.Builder(
                        mContext).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

                    Uri videoUrl = Uri.parse(previewUrl);
                    MediaSource mediaSource = buildMediaSource(videoUrl);

                    // The player the view was showing (a stopped preview's paused one) is released
                    // and detached before the new one is attached.
                    if (playerView.getPlayer() != null) playerView.getPlayer().release();
                    playerView.setPlayer(null);
                    playerView.setPlayer(player);
                    playerView.hideController();
                    player.setVolume(0);
                    playerView.setKeepContentOnPlayerReset(true);

                    // Both flags true reset the position and the state, so a reused view never
                    // resumes an earlier stream.
                    player.prepare(mediaSource, true, true);
                    player.setPlayWhenReady(true);
                    player.seekTo(0);

                    playerView.setTag(R.id.vpa_preview_playing, true);
                    playerView.setTag(R.id.vpa_preview_available, true);
                } catch (Exception e) {
                    playerView.setTag(R.id.vpa_preview_playing, false);
                    playerView.setTag(R.id.vpa_preview_available, false);

                    LogUtils.e(TAG, "Video Preview Error : " + e.toString());
                }
            }
        });
    }

    /**
     * Returning the position gives each card its own view type, so the RecyclerView never hands
     * one position's holder to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public boolean isVPAVisible() {
        return isVPAVisible;
    }

    public void setVPAVisible(boolean vpaVisible) {
        isVPAVisible = vpaVisible;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setCallback (Callback callback) {
        mCallback = callback;
    }

    /**
     * Implemented by the host; playVPA calls hideVPAFromActivity first, then vpaEvent_manualSelect
     * with the item and its bound position.
     */
    public interface Callback {

        void hideVPAFromActivity();
        void vpaEvent_manualSelect(CNBVPAItem vpaItem, int position);
    };
}
