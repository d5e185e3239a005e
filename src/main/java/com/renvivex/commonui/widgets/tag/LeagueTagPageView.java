/*
 * A TV page view that shows a header (a still image or a video preview), a title, a description
 * and a league icon above a vertical list of rows, and switches between a START layout and a
 * BROWSE layout. The switch is driven by D-pad keys caught in RowsKeyInterceptor, and by Back in
 * handleBack; each switch applies a cloned ConstraintSet with a transition and moves the row
 * selection. Rows arrive through setRowsList, which posts them to the adapter, and
 * RowsChangeObserver then pins the selection to row 0 while in START. Each key release restarts an
 * idle timer whose callback is set by the host. A header preview only plays once there is a
 * non-blank video URL, playPreviewWhenReady is TRUE and a player id is set.
 */
package com.renvivex.commonui.widgets.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvivex.commonui.widgets.leanback.RowsView;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import app.refresh2.ClickListener;
import app.refresh2.DismissListener;
import app.refresh2.RefreshTimer;
import app.refresh2.RowItemDiffCallback;

import image.url.ImageUrlBuilder;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import app.tv.rows.RowItemClickHandler;

import app.leanback.SwimlanePresenterSelector;

import app.uvp.PreviewAdapter;

import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;

public final class LeagueTagPageView extends FrameLayout {

    /**
     * Each child view is found with findViewById the first time its getter runs, and the result is
     * cached. That first access must come after inflate in the constructor, or the lookup finds
     * nothing and the empty result stays cached.
     */
    private final Lazy headerImageLazy;
    private final Lazy rowsViewLazy;
    private final Lazy toggleableHeadersRowSelectorLazy;
    private final Lazy rowsObjectArrayAdapterLazy;
    private final Lazy contentContainerLazy;
    private final Lazy titleLazy;
    private final Lazy descriptionLazy;
    private final Lazy loadingViewLazy;
    private final Lazy noContentViewLazy;
    private final Lazy noContentTitleLazy;
    private final Lazy headerPreviewAnimationViewLazy;
    /**
     * Id passed to the preview player. playPreview does nothing while it is null.
     */
    private String aviaPlayerId;
    /**
     * Last value given to setHeaderVideo. setPlayPreviewWhenReady reads it so that the preview can
     * start whichever of the two setters is called last.
     */
    private String headerVideoUrl;
    private final OnItemViewSelectedListener itemViewSelectedListener = (Presenter.ViewHolder viewHolder, Object unused, RowPresenter.ViewHolder rowViewHolder, Row row) -> {
        this.getRowsObjectArrayAdapter().indexOf(row);
    };
    private final RowItemDiffCallback rowsCallback = new RowItemDiffCallback();
    /**
     * Current START/BROWSE state. It starts in START, matching the inflated layout.
     */
    private PageStateHolder stateHolder = new PageStateHolder();
    /**
     * Holds the constraints of the inflated layout, captured in the constructor. showStart
     * reapplies them.
     */
    private final ConstraintSet startConstraints = new ConstraintSet();
    /**
     * Constraints from the separate browse layout resource. showBrowse applies them to the same
     * container.
     */
    private final ConstraintSet browseConstraints = new ConstraintSet();

    /**
     * Restarted on every key release. While it is enabled and no key is released, it runs the
     * callback set through setFullscreenTimerExpiredCallback.
     */
    private final RefreshTimer idleTimer = new RefreshTimer();
    /**
     * Nullable. Only Boolean.TRUE starts a preview; false and null both hold it back.
     */
    private Boolean playPreviewWhenReady = false;
    private ClickListener onExitRequestListener;
    /**
     * Set by the player's completion callback and never cleared in this class, so a finished
     * preview is not started again by this view.
     */
    private boolean previewCompleted;
    /**
     * Records the last header choice made by setUseVideoHeader.
     */
    private boolean useVideoHeader;

    public LeagueTagPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Every lazy is built before inflate, but none is read until after it, because each one
        // only looks its view up when first accessed.
        this.headerImageLazy = kotlin.LazyKt.lazy(new HeaderImageViewInitializer());
        this.rowsViewLazy = kotlin.LazyKt.lazy(new RowsViewInitializer());
        this.toggleableHeadersRowSelectorLazy = kotlin.LazyKt.lazy(RowSelectorInitializer.INSTANCE);
        this.rowsObjectArrayAdapterLazy = kotlin.LazyKt.lazy(new RowsAdapterInitializer());
        this.contentContainerLazy = kotlin.LazyKt.lazy(new ContentContainerInitializer());
        this.titleLazy = kotlin.LazyKt.lazy(new TitleInitializer());
        this.descriptionLazy = kotlin.LazyKt.lazy(new DescriptionInitializer());
        this.loadingViewLazy = kotlin.LazyKt.lazy(new LoadingViewInitializer());
        this.noContentViewLazy = kotlin.LazyKt.lazy(new NoContentViewInitializer());
        this.noContentTitleLazy = kotlin.LazyKt.lazy(new NoContentTitleInitializer());
        this.headerPreviewAnimationViewLazy = kotlin.LazyKt.lazy(new HeaderPreviewViewInitializer());

        // Inflating adds the layout as children of this FrameLayout. All the view lookups below
        // depend on it.
        inflate(context, LayoutIds.league_tag_page_view, this);
        RowsView rowsView = getRowsView();
        // switch between start and browse on d-pad up/down.
        rowsView.setOnKeyInterceptListener(new RowsKeyInterceptor());
        // The same lazy selector also backs the adapter, so the grid and the adapter share one
        // presenter selector.
        rowsView.setPresenter(getToggleableHeadersRowSelector());
        rowsView.setObjectAdapter(getRowsObjectArrayAdapter());
        rowsView.setAnimateChildLayout(false);
        rowsView.setOnItemViewSelectedListener(itemViewSelectedListener);
        rowsView.setVerticalSpacing(rowsView.getResources().getDimensionPixelSize(DimenIds.rows_vertical_spacing));
        // Cloning the freshly inflated container records the START geometry before any transition
        // has changed it.
        startConstraints.clone((ConstraintLayout) findViewById(ViewIds.content_container));
        browseConstraints.clone(context, LayoutIds.league_tag_page_browse);
        idleTimer.setEnabled(false);
        playPreviewWhenReady = false;
    }

    static RowsView rowsViewOf(LeagueTagPageView view) {
        return view.getRowsView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null event skips the extra callback dispatch, and super still receives it.
        if (event != null) {
            // Dispatch to this view's own key callbacks as well.
            event.dispatch(this, this.getKeyDispatcherState(), this);
        }
        return super.dispatchKeyEvent(event);
    }

    @Nullable
    public final String getAviaPlayerId() {
        return this.aviaPlayerId;
    }

    /**
     * Reports whether the idle timer is enabled, which is the state set by
     * setEnableIdleToFullscreen.
     */
    public final boolean getEnableIdleToFullscreen() {
        return this.idleTimer.getEnabled();
    }

    public final DismissListener getFullscreenTimerExpiredCallback() {
        return this.idleTimer.getCallback();
    }

    @Nullable
    public final ClickListener getOnExitRequestListener() {
        return this.onExitRequestListener;
    }

    @Nullable
    public final Boolean getPlayPreviewWhenReady() {
        return this.playPreviewWhenReady;
    }

    /**
     * Checks the holder's current state, not the layout on screen. A transition may still be
     * running when this returns true.
     */
    public final boolean isStart() {
        return PageState.START == this.stateHolder.getState();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.idleTimer.clearDisposables();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Any key release counts as activity and pushes the idle-to-fullscreen countdown back,
        // including the Back key handled below.
        this.idleTimer.scheduleRefresh();
        // Back goes to handleBack, which leaves BROWSE or asks the host to exit, and the method
        // then returns false. Every other key is passed to FrameLayout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    public final void setAviaPlayerId(@Nullable final String currentId) {
        this.aviaPlayerId = currentId;
    }

    public final void setDescription(@Nullable final String description) {
        this.getDescription().setText(description);
    }

    /**
     * Enabling starts a countdown at once. Disabling clears any pending one, so a callback that is
     * already scheduled cannot fire later.
     */
    public final void setEnableIdleToFullscreen(final boolean enableIdleToFullscreen) {
        this.idleTimer.setEnabled(enableIdleToFullscreen);
        if (enableIdleToFullscreen) {
            this.idleTimer.scheduleRefresh();
        } else {
            this.idleTimer.clearDisposables();
        }
    }

    public final void setFullscreenTimerExpiredCallback(final DismissListener value) {
        this.idleTimer.setCallback(value);
    }

    public final void setHeaderImage(@Nullable final String imageUrl) {
        // A null or blank URL returns early and leaves whatever image is already shown; it does
        // not clear it.
        boolean isEmpty = imageUrl == null || StringsKt.isBlank(imageUrl);
        if (isEmpty) {
            return;
        }
        try {
            // The request URL is sized from the header_image_size dimension in pixels. Any
            // exception from building or loading it is logged and not rethrown.
            final String builtUrl = ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, imageUrl, this.getResources().getDimensionPixelSize(DimenIds.header_image_size), null, null, 8, null);
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(builtUrl);
            requestBuilder.centerCrop().into(this.getHeaderImageView());
        } catch (final Exception exception) {
            timber.log.Timber.Forest.w(exception, "Trouble with header image");
        }
    }


    /**
     * Stores the URL and shows the preview surface only for a non-blank value. If
     * playPreviewWhenReady is already TRUE, playback starts here.
     */
    public final void setHeaderVideo(@Nullable String avia) {
        this.headerVideoUrl = avia;
        boolean isEmpty = avia == null || StringsKt.isBlank(avia);
        this.getHeaderPreviewAnimationView().setVisibility(isEmpty ? GONE : VISIBLE);
        if (!isEmpty && Boolean.TRUE.equals(playPreviewWhenReady)) {
            this.playPreview();
        }
    }

    public final void setLeagueIcon(@Nullable String url) {
        // A missing icon hides the view. Otherwise the visibility is left as it is until Glide
        // reports a loaded image.
        if (url == null || StringsKt.isBlank(url)) {
            this.getLeagueIconView().setVisibility(View.GONE);
        } else {
            try {
                final String builtUrl = ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, url, this.getResources().getDimensionPixelSize(DimenIds.league_icon_size), null, null, 8, null);
                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(builtUrl);
                // Both listener methods return false, so Glide still puts the drawable into the
                // view and handles the failure itself. A failed load leaves the icon's visibility
                // unchanged.
                requestBuilder.centerCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        getLeagueIconView().setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(getLeagueIconView());

            } catch (final Exception exception) {
                timber.log.Timber.Forest.w(exception, "Trouble with header image");
            }
        }
    }

    public final void setNoContentTitle(@Nullable String title) {
        this.getNoContentTitle().setText(title);
    }

    public final void setOnExitRequestListener(@Nullable final ClickListener value) {
        this.onExitRequestListener = value;
    }

    /**
     * Starts the preview right away when set to TRUE and a video URL is already known. Otherwise
     * setHeaderVideo starts it later.
     */
    public final void setPlayPreviewWhenReady(@Nullable final Boolean currentId) {
        this.playPreviewWhenReady = currentId;
        if (Boolean.TRUE.equals(this.playPreviewWhenReady)) {
            String videoUrl = headerVideoUrl;
            if (videoUrl != null && !StringsKt.isBlank(videoUrl)) {
                this.playPreview();
            }
        }
    }

    public final void setPreferVideoHeader(@Nullable final Boolean value) {
        // Null leaves the current header choice unchanged.
        if (value != null) {
            this.setUseVideoHeader(value);
        }
    }

    public final void setRowItemClickListener(@Nullable final RowItemClickHandler listener) {
        RowsView rowsView = getRowsView();
        // Clicks on row items go straight from the grid to the handler.
        rowsView.setOnItemViewClickedListener(listener);
    }

    /**
     * The update is posted to this view's message queue, so the adapter changes on the UI thread
     * after the current work finishes, not during this call.
     */
    public final void setRowsList(@NonNull final List<? extends ListRow> data) {
        this.post(() -> this.setRowsOnAdapter(data, this));
    }

    public final void setTitle(@Nullable final String title) {
        this.getTitle().setText(title);
    }

    private final ImageView getHeaderImageView() {
        return (ImageView) this.headerImageLazy.getValue();
    }

    @SuppressLint("WrongViewCast")
    private final ImageView getLeagueIconView() {
        return (ImageView) findViewById(ViewIds.league_icon);
    }

    private final RowsView getRowsView() {
        return (RowsView) this.rowsViewLazy.getValue();
    }

    private final SwimlanePresenterSelector getToggleableHeadersRowSelector() {
        return (SwimlanePresenterSelector) this.toggleableHeadersRowSelectorLazy.getValue();
    }

    private final ArrayObjectAdapter getRowsObjectArrayAdapter() {
        return (ArrayObjectAdapter) this.rowsObjectArrayAdapterLazy.getValue();
    }

    private final ConstraintLayout getContentContainer() {
        return (ConstraintLayout) this.contentContainerLazy.getValue();
    }

    private final TextView getTitle() {
        return (TextView) this.titleLazy.getValue();
    }

    private final TextView getDescription() {
        return (TextView) this.descriptionLazy.getValue();
    }

    private final View getLoadingView() {
        return (View) this.loadingViewLazy.getValue();
    }

    private final View getNoContentView() {
        return (View) this.noContentViewLazy.getValue();
    }

    private final TextView getNoContentTitle() {
        return (TextView) this.noContentTitleLazy.getValue();
    }

    private final TextureView getHeaderPreviewAnimationView() {
        return (TextureView) this.headerPreviewAnimationViewLazy.getValue();
    }

    /**
     * Only toggles the loading view. It does not hide the rows or the no-content view.
     */
    public final void setLoading(boolean loading) {
        View loadingView = this.getLoadingView();
        int visibility;
        if (loading) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        loadingView.setVisibility(visibility);
    }

    public final void setNoContent(boolean noContent) {
        View noContentView = this.getNoContentView();
        int visibility;
        if (noContent) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        noContentView.setVisibility(visibility);
    }

    /**
     * Always reapplies the browse constraints, with no same-state check like the one in showStart.
     * Selecting position 1 moves focus off the first row, which START keeps selected.
     */
    public final void showBrowse() {
        PageStateHolder holder = this.stateHolder;
        PageState state = PageState.BROWSE;
        holder.setState(state);
        // The transition is started on the container before the new constraints are applied, so
        // the layout change is animated rather than instant.
        Transition transition = TransitionInflater.from(this.getContext()).inflateTransition(StringIds.page_transition);
        TransitionManager.beginDelayedTransition(this.getContentContainer(), transition);
        this.browseConstraints.applyTo(this.getContentContainer());
        this.getRowsView().setSelectedPosition(1);
    }

    public final void showStart() {
        // Already in START means nothing to do, which also avoids restarting the transition and
        // resetting the selection.
        if (PageState.START == this.stateHolder.getState()) {
            return;
        }
        PageStateHolder holder = this.stateHolder;
        PageState state = PageState.START;
        holder.setState(state);
        Transition transition = TransitionInflater.from(this.getContext()).inflateTransition(StringIds.page_transition);
        TransitionManager.beginDelayedTransition(this.getContentContainer(), transition);
        this.startConstraints.applyTo(this.getContentContainer());
        // Position 0 matches what RowsChangeObserver enforces while in START.
        this.getRowsView().setSelectedPosition(0);
    }

    /**
     * Back steps BROWSE to START. From START it asks the host to leave through
     * onExitRequestListener, and does nothing if that listener is null.
     */
    private final void handleBack() {
        PageState state = this.stateHolder.getState();
        switch (state) {
            case BROWSE:
                timber.log.Timber.Forest.d("BROWSE");
                this.showStart();
                break;
            case START:
                timber.log.Timber.Forest.d("START -> Back requested");
                ClickListener listener = this.onExitRequestListener;
                if (listener != null) {
                    listener.onClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns without playing when the URL is blank, the player id is null, a preview already
     * completed, or the player reports this id as already playing. The last check stops repeated
     * calls from restarting playback.
     */
    private final void playPreview() {
        String videoUrl = headerVideoUrl;
        if (videoUrl == null || StringsKt.isBlank(videoUrl)) {
            return;
        }
        String localId = aviaPlayerId;
        if (localId != null) {
            String message = "playPreviewCalled: " + localId;
            timber.log.Timber.Forest.d(message);

            if (!previewCompleted) {
                UVPAPI instance = UVPAPI.getInstance();
                if (instance.isPreviewPlaying(localId)) {
                    return;
                }
                // Renders into the header TextureView.
                instance.playPreview(localId, videoUrl, this.getHeaderPreviewAnimationView(), null, true, false, false,
                        new PreviewAdapter() {
                            @Override
                            public void onCompleted(final String id) {
                                timber.log.Timber.Forest.d("previewId: " + id);
                                // Runs from the player's callback and blocks any later playPreview
                                // on this view.
                                previewCompleted = true;
                            }

                            @Override
                            public void onError(final String previewId, final UVPException error) {
                                timber.log.Timber.Forest.e(error, "problem with preview: " + previewId);
                                // On a player error the header falls back to the still image and
                                // the preview surface is hidden.
                                setUseVideoHeader(false);
                            }
                        }
                );
            }
        }
    }

    /**
     * Logs the row count, then hands the list to setItems with the diff callback, so the adapter
     * can report which rows changed. Those reports reach RowsChangeObserver.
     */
    private final void setRowsOnAdapter(List<? extends ListRow> rows, LeagueTagPageView view) {
        StringBuilder message = (new StringBuilder()).append("@@# Row list set: ");
        int size = rows.size();
        message.append(size);
        String text = message.toString();
        timber.log.Timber.Forest.d(text);
        view.getRowsObjectArrayAdapter().setItems(rows, this.rowsCallback);
    }


    /**
     * Keeps the image and the preview surface mutually exclusive: exactly one of the two is
     * visible after each call.
     */
    private final void setUseVideoHeader(boolean useVideoHeader) {
        this.useVideoHeader = useVideoHeader;
        getHeaderImageView().setVisibility(useVideoHeader ? GONE : VISIBLE);
        getHeaderPreviewAnimationView().setVisibility(useVideoHeader ? VISIBLE : GONE);
    }

    private final class HeaderImageViewInitializer implements Function0<ImageView> {
        @Override
        public ImageView invoke() {
            return (ImageView) findViewById(ViewIds.header_image);
        }
    }

    private final class RowsViewInitializer implements Function0<RowsView> {
        @Override
        public RowsView invoke() {
            return (RowsView) findViewById(ViewIds.rows_view);
        }
    }

    private final class RowsAdapterInitializer implements Function0<ArrayObjectAdapter> {
        @Override
        public ArrayObjectAdapter invoke() {
            // The adapter uses the same presenter selector as the grid. The observer is registered
            // once, when the adapter is first created.
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(getToggleableHeadersRowSelector());
            adapter.registerObserver(new RowsChangeObserver(LeagueTagPageView.this));
            return adapter;
        }
    }

    private final class ContentContainerInitializer implements Function0<ConstraintLayout> {
        @Override
        public ConstraintLayout invoke() {
            return (ConstraintLayout) findViewById(ViewIds.content_container);
        }
    }

    private final class TitleInitializer implements Function0<TextView> {
        @Override
        public TextView invoke() {
            return (TextView) findViewById(ViewIds.title);
        }
    }

    private final class DescriptionInitializer implements Function0<TextView> {
        @Override
        public TextView invoke() {
            return (TextView) findViewById(ViewIds.description);
        }
    }

    private final class LoadingViewInitializer implements Function0<View> {
        @Override
        public View invoke() {
            return findViewById(ViewIds.loading_view);
        }
    }

    private final class NoContentViewInitializer implements Function0<View> {
        @Override
        public View invoke() {
            return findViewById(ViewIds.no_content_view);
        }
    }

    private final class NoContentTitleInitializer implements Function0<TextView> {
        @Override
        public TextView invoke() {
            return (TextView) findViewById(ViewIds.no_content_title);
        }
    }

    private final class HeaderPreviewViewInitializer implements Function0<TextureView> {
        @Override
        public TextureView invoke() {
            return (TextureView) findViewById(ViewIds.header_preview_animation);
        }
    }

    /**
     * Starts with both fields set to START. setState moves the current value into previousState
     * before storing the new one.
     */
    private static final class PageStateHolder {
        private PageState previousState;
        private PageState state;

        public PageStateHolder() {
            this.previousState = this.state = PageState.START;
        }

        public final PageState getState() {
            return this.state;
        }

        public final void setState(PageState value) {
            this.previousState = this.state;
            this.state = value;
        }
    }

    /**
     * Catches D-pad presses on the rows grid and returns true for the two layout switches, so the
     * grid does not also move its selection.
     */
    final class RowsKeyInterceptor implements androidx.leanback.widget.BaseGridView.OnKeyInterceptListener {

        public RowsKeyInterceptor() {}

        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            // Only key-down events are considered. Key-up falls through and returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                RowsView rowsView = getRowsView();

                int selectedPosition = rowsView.getSelectedPosition();
                // to Start page if precondition satisfied
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && selectedPosition == 1 && !isStart()) {
                    LeagueTagPageView.this.postDelayed(new ToStartRunnable(LeagueTagPageView.this), 100);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && selectedPosition == 0 && isStart()) {
                    LeagueTagPageView.this.post(() -> {
                        showBrowse();
                    });
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * START is the inflated layout with the first row selected. BROWSE is the alternate constraint
     * layout.
     */
    public enum PageState {
        START,
        BROWSE
    }
}
