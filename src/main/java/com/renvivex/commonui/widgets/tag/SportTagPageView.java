/*
 * Builds a TV page with a header (title, description, and either a still image or a preview
 * video), a loading view, a no-content view and a vertical list of content rows. The page is in
 * one of two states, START or BROWSE. It switches between them by animating the container to one
 * of two cloned ConstraintSets and selecting row 0 or 1. D-pad presses at the edge between the
 * first two rows, Back, and changes to the row data all move the page between the states. The
 * preview video starts only once a non-blank video, a player id and the play-when-ready flag are
 * all set. Every key release restarts the idle timer.
 */
package com.renvivex.commonui.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import app.leanback.SwimlanePresenterSelector;
import app.refresh2.ClickListener;
import app.refresh2.DismissListener;
import app.refresh2.RefreshTimer;
import app.refresh2.RowItemDiffCallback;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;
import app.tv.rows.RowItemClickHandler;
import app.uvp.PreviewAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import com.renvivex.commonui.widgets.leanback.RowsView;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import image.url.ImageUrlBuilder;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import kotlin.text.StringsKt;

public final class SportTagPageView extends FrameLayout {
    /**
     * Player id handed to UVPAPI; while it is null, playPreview returns before touching the
     * player.
     */
    private String aviaPlayerId;
    private ClickListener exitRequestListener;
    private String headerVideo;
    /**
     * Set true by the preview's completion callback or by setPreviewCompleted; once true,
     * playPreview returns early, so a finished preview is not replayed.
     */
    private boolean previewCompleted;
    private boolean useVideoHeader;

    /**
     * Each view delegate runs findViewById on first access, so none of them may be read before the
     * layout is inflated in the constructor.
     */
    private final Lazy contentContainer$delegate;

    private final Lazy description$delegate;

    private final Lazy headerImageView$delegate;

    private final Lazy headerPreviewAnimationView$delegate;

    private final Lazy loadingView$delegate;

    private final Lazy noContentTitle$delegate;

    private final Lazy noContentView$delegate;

    /**
     * Built by RowsAdapterFactory on first access; it shares the same presenter selector instance
     * that the rows view is given.
     */
    private final Lazy rowsObjectArrayAdapter$delegate;

    private final OnItemViewSelectedListener rowsItemSelectedListener;
    private final RowItemDiffCallback rowsDiffCallback;

    private final Lazy rowsView$delegate;

    private final Lazy title$delegate;

    private final Lazy toggleableHeadersRowSelector$delegate;

    private StateTracker stateTracker;

    /**
     * Cloned from the freshly inflated container in the constructor and applied by showStart, so
     * it restores the inflated layout.
     */
    private final ConstraintSet browseTransition;
    /**
     * Cloned from the browse layout resource and applied by showBrowse.
     */
    private final ConstraintSet startTransition;
    /**
     * Disabled in the constructor; key releases reschedule it, and detaching or disabling clears
     * it.
     */
    private final RefreshTimer idleTimer;

    /**
     * Starts as FALSE; playback begins only when this is TRUE and headerVideo is non-blank,
     * whichever of the two is set last.
     */
    private Boolean playPreviewWhenReady;

    /**
     * Intercepts keys before the rows grid handles them, so that moving between the first two rows
     * also changes the page state.
     */
    private final class KeyInterceptor implements BaseGridView.OnKeyInterceptListener {
        // Switches the page back to the start state when run.
        private final class ShowBrowseRunnable implements Runnable {
            private final SportTagPageView view;

            ShowBrowseRunnable(SportTagPageView view) {
                this.view = view;
            }

            @Override
            public void run() {
                view.showStart();
            }
        }

        /**
         * Runs showBrowse immediately; the caller provides the deferral by posting this.
         */
        private final void showBrowseLater(SportTagPageView view) {
            view.showBrowse();
        }

        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The grid's selection still reflects the position before this key press is
                // handled.
                int selectedPosition = SportTagPageView.rowsOf(SportTagPageView.this).getSelectedPosition();
                // Up from row 1 while in BROWSE posts a switch to START after 100 ms. Returning
                // true consumes the key, so the grid does not move its own selection.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && selectedPosition == 1 && !SportTagPageView.this.isStart()) {
                    SportTagPageView.this.postDelayed(new ShowBrowseRunnable(SportTagPageView.this), 100L);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && selectedPosition == 0 && SportTagPageView.this.isStart()) {
                    SportTagPageView sportTagPageView = SportTagPageView.this;
                    sportTagPageView.post(() -> showBrowseLater(sportTagPageView));
                    return true;
                }
            }
            return false;
        }
    }

    public enum PageState {
        START,
        BROWSE,
    }

    /**
     * Holds the current page state, starting at START; isStart, handleBack, showStart and the
     * selection resetter all read it.
     */
    private static final class StateTracker {
        private PageState previousState;

        private PageState state = PageState.START;

        public StateTracker() {
            this.previousState = PageState.START;
        }

        public final PageState getState() {
            return this.state;
        }

        /**
         * Each call moves the current value into previousState before overwriting it, even when
         * the value is unchanged.
         */
        public final void setState(PageState value) {
            this.previousState = this.state;
            this.state = value;
        }
    }

    /**
     * Kotlin lazy initializer for the presenter selector. The shared instance returns a new
     * selector on every invoke, but the lazy delegate calls it only once.
     */
    private static final class SelectorFactory extends Lambda<SwimlanePresenterSelector> implements Function0<SwimlanePresenterSelector> {
        public static final SelectorFactory instance = new SelectorFactory();

        public SelectorFactory() {
            super(0);
        }

        @Override
        public final SwimlanePresenterSelector invoke() {
            return new SwimlanePresenterSelector();
        }
    }

    /**
     * Lazy initializer for the rows adapter. Constructing the adapter reads the selector delegate,
     * so the adapter and the rows view end up with the same selector.
     */
    private final class RowsAdapterFactory extends Lambda<ArrayObjectAdapter> implements Function0<ArrayObjectAdapter> {
        /**
         * Any data change notification from the adapter, including those produced by setItems
         * diffing, funnels into resetSelection.
         */
        private final class RowsSelectionResetter extends ObjectAdapter.DataObserver {
            public RowsSelectionResetter() {
            }

            /**
             * In START, the selection is forced back to row 0 after every data change. In BROWSE
             * the grid keeps whatever selection it has.
             */
            private final void resetSelection() {
                if (isStart()) {
                    rowsOf(SportTagPageView.this).setSelectedPosition(0);
                }
            }

            @Override
            public void onChanged() {
                resetSelection();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                resetSelection();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                resetSelection();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                resetSelection();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                resetSelection();
            }
        }

        public RowsAdapterFactory() {
            super(0);
        }

        @Override
        public final ArrayObjectAdapter invoke() {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(toggleableSelectorOf(SportTagPageView.this));
            adapter.registerObserver(new RowsSelectionResetter());
            return adapter;
        }
    }

    /**
     * Static bridges used by the inner classes to reach the private lazy getters.
     */
    public static final RowsView rowsOf(SportTagPageView view) {
        return view.getRowsView();
    }

    public static final SwimlanePresenterSelector toggleableSelectorOf(SportTagPageView view) {
        return view.getToggleableHeadersRowSelector();
    }

    /**
     * Lets outside code clear or set the completed flag that gates playPreview.
     */
    public static final void setPreviewCompleted(SportTagPageView view, boolean completed) {
        view.previewCompleted = completed;
    }

    public static final void applyVideoHeader(SportTagPageView view, boolean useVideoHeader) {
        view.setUseVideoHeader(useVideoHeader);
    }
    private final ConstraintLayout getContentContainer() {
        return (ConstraintLayout)contentContainer$delegate.getValue();
    }

    private final TextView getDescription() {
        return (TextView)description$delegate.getValue();
    }

    private final ImageView getHeaderImageView() {
        return (ImageView)headerImageView$delegate.getValue();
    }

    private final TextureView getHeaderPreviewAnimationView() {
        return (TextureView)headerPreviewAnimationView$delegate.getValue();
    }

    private final View getLoadingView() {
        return (View)loadingView$delegate.getValue();
    }

    private final TextView getNoContentTitle() {
        return (TextView)noContentTitle$delegate.getValue();
    }

    private final View getNoContentView() {
        return (View)noContentView$delegate.getValue();
    }

    private final ArrayObjectAdapter getRowsObjectArrayAdapter() {
        return (ArrayObjectAdapter)rowsObjectArrayAdapter$delegate.getValue();
    }

    private final RowsView getRowsView() {
        return (RowsView)rowsView$delegate.getValue();
    }

    private final TextView getTitle() {
        return (TextView)title$delegate.getValue();
    }

    private final SwimlanePresenterSelector getToggleableHeadersRowSelector() {
        return (SwimlanePresenterSelector)toggleableHeadersRowSelector$delegate.getValue();
    }

    /**
     * In START, Back is forwarded to the exit listener, and nothing happens if none is set. In
     * BROWSE, Back returns the page to START instead of leaving.
     */
    private final void handleBack() {
        switch(this.stateTracker.getState()) {
            case START: {
                Timber.Forest.d("START -> Back requested");
                ClickListener listener = this.exitRequestListener;
                if(listener != null) {
                    listener.onClick();
                }
                return;
            }
            case BROWSE: {
                Timber.Forest.d("BROWSE");
                this.showStart();
            }
        }
    }

    private static final void onRowItemSelected(SportTagPageView view, Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        view.getRowsObjectArrayAdapter().indexOf(row);
    }

    /**
     * Checks run in order: a non-blank video, a non-null player id, not already completed, and the
     * player not already playing this id. Any failing check returns silently, so repeated calls
     * from the two setters cannot start a second preview.
     */
    private final void playPreview() {
        String headerVideo = this.headerVideo;
        if(headerVideo == null || StringsKt.isBlank(headerVideo)) {
            return;
        }
        String aviaPlayerId = this.aviaPlayerId;
        if(aviaPlayerId == null) {
            return;
        }
        Timber.Forest.d("playPreviewCalled: " + aviaPlayerId);
        if(this.previewCompleted) {
            return;
        }
        UVPAPI instance = UVPAPI.getInstance();
        if(instance.isPreviewPlaying(aviaPlayerId)) {
            return;
        }
        // Renders into the header TextureView. The anonymous adapter receives completion and error
        // callbacks for this preview.
        instance.playPreview(aviaPlayerId, headerVideo, this.getHeaderPreviewAnimationView(), null, true, false, false, new PreviewAdapter() {
            @Override  // app.uvp.PreviewAdapter
            public void onCompleted(String previewId) {
                Timber.Forest.d("previewId: " + previewId);
                // Marks the preview done so later playPreview calls skip it.
                SportTagPageView.this.previewCompleted = true;
            }

            @Override  // app.uvp.PreviewAdapter
            public void onError(String previewId, UVPException exception) {
                Timber.Forest.e(exception, "problem with preview: " + previewId);
                // On a player error, the header falls back to the still image by hiding the video
                // surface.
                SportTagPageView.this.setUseVideoHeader(false);
            }
        });
    }

    /**
     * Replaces the adapter contents using the row diff callback, so only changed rows are
     * notified. Those notifications trigger the START selection reset.
     */
    private static final void applyRowsList(List rows, SportTagPageView view) {
        Timber.Forest.d("@@# Row list set: " + rows.size());
        view.getRowsObjectArrayAdapter().setItems(rows, view.rowsDiffCallback);
    }

    private final void setUseVideoHeader(boolean useVideoHeader) {
        this.useVideoHeader = useVideoHeader;
        // Exactly one of the image and the video surface is
        // shown.
        this.getHeaderImageView().setVisibility(!useVideoHeader ? View.VISIBLE : View.GONE);
        this.getHeaderPreviewAnimationView().setVisibility(!useVideoHeader ? View.GONE : View.VISIBLE);
    }

    /**
     * KeyEvent.dispatch calls this view's own onKeyDown/onKeyUp before the usual dispatch to
     * focused children, so Back handling and the idle-timer restart in onKeyUp run even while a
     * row has focus.
     */
    @Override  // android.view.View
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event != null) {
            event.dispatch(this, this.getKeyDispatcherState(), this);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unlike showStart, this has no guard and reruns the transition even when already in BROWSE.
     */
    public final void showBrowse() {
        this.stateTracker.setState(PageState.BROWSE);
        Transition transition = TransitionInflater.from(this.getContext()).inflateTransition(StringIds.stateTransition);
        // Starting the delayed transition before applying the constraints makes the layout change
        // animate instead of jumping.
        TransitionManager.beginDelayedTransition(this.getContentContainer(), transition);
        this.startTransition.applyTo(this.getContentContainer());
        // Selecting row 1 matches the position the interceptor checks on the way back up.
        this.getRowsView().setSelectedPosition(1);
    }

    public final String getAviaPlayerId() {
        return this.aviaPlayerId;
    }

    public final boolean getEnableIdleToFullscreen() {
        return this.idleTimer.getEnabled();
    }

    public final DismissListener getFullscreenTimerExpiredCallback() {
        return this.idleTimer.getCallback();
    }

    public final ClickListener getOnExitRequestListener() {
        return this.exitRequestListener;
    }

    public final Boolean getPlayPreviewWhenReady() {
        return this.playPreviewWhenReady;
    }

    public final void showStart() {
        // Leaving early avoids a needless animation and a selection jump when already in START.
        if(this.stateTracker.getState() == PageState.START) {
            return;
        }
        this.stateTracker.setState(PageState.START);
        Transition transition = TransitionInflater.from(this.getContext()).inflateTransition(StringIds.stateTransition);
        TransitionManager.beginDelayedTransition(this.getContentContainer(), transition);
        this.browseTransition.applyTo(this.getContentContainer());
        // Row 0 is the position the interceptor expects in START before it allows a move down.
        this.getRowsView().setSelectedPosition(0);
    }

    public final void setLoading(boolean loading) {
        this.getLoadingView().setVisibility((loading ? View.VISIBLE : View.GONE));
    }

    public final void setNoContent(boolean noContent) {
        this.getNoContentView().setVisibility((noContent ? View.VISIBLE : View.GONE));
    }

    public final boolean isStart() {
        return PageState.START == this.stateTracker.getState();
    }

    @Override  // android.view.View
    protected void onDetachedFromWindow() {
        // Stops pending idle-timer work once the view leaves the window.
        this.idleTimer.clearDisposables();
        super.onDetachedFromWindow();
    }

    @Override  // android.view.View
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release counts as activity and restarts the idle countdown.
        this.idleTimer.scheduleRefresh();
        // handleBack decides between leaving the page and returning to
        // the start state.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack();
            // Returning false leaves the Back release unconsumed after handling it.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void setAviaPlayerId(String aviaPlayerId) {
        this.aviaPlayerId = aviaPlayerId;
    }

    public final void setDescription(String description) {
        this.getDescription().setText(description);
    }

    /**
     * Enabling schedules the timer right away; disabling clears anything already scheduled.
     */
    public final void setEnableIdleToFullscreen(boolean enableIdleToFullscreen) {
        this.idleTimer.setEnabled(enableIdleToFullscreen);
        if(enableIdleToFullscreen) {
            this.idleTimer.scheduleRefresh();
            return;
        }
        this.idleTimer.clearDisposables();
    }

    public final void setFullscreenTimerExpiredCallback(DismissListener fullscreenTimerExpiredCallback) {
        this.idleTimer.setCallback(fullscreenTimerExpiredCallback);
    }

    public final void setHeaderImage(String headerImageUrl) {
        // A null or blank URL leaves the current image untouched.
        if(headerImageUrl == null || StringsKt.isBlank(headerImageUrl)) {
            return;
        }
        try {
            // Mask 8 leaves the last optional argument at its default value.
            String url = ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, headerImageUrl, this.getResources().getDimensionPixelSize(DimenIds.headerImageSize), null, null, 8, null);
            // Glide loads asynchronously and center-crops the result into the header image view.
            Glide.with(this.getContext()).load(url).centerCrop().into(this.getHeaderImageView());
        }
        catch(Exception exception) {
            Timber.Forest.w(exception, "Trouble with header image");
        }
    }

    public final void setHeaderVideo(String headerVideo) {
        this.headerVideo = headerVideo;
        // The video surface is shown only for a non-blank video, and hidden otherwise.
        this.getHeaderPreviewAnimationView().setVisibility(headerVideo == null || StringsKt.isBlank(headerVideo) ? View.GONE : View.VISIBLE);
        // Starts playback here if the play flag was set earlier, mirroring the check in
        // setPlayPreviewWhenReady.
        if(!(headerVideo == null || StringsKt.isBlank(headerVideo)) && Boolean.TRUE.equals(this.playPreviewWhenReady)) {
            this.playPreview();
        }
    }

    public final void setNoContentTitle(String noContentTitle) {
        this.getNoContentTitle().setText(noContentTitle);
    }

    public final void setOnExitRequestListener(ClickListener clickListener) {
        this.exitRequestListener = clickListener;
    }

    public final void setPlayPreviewWhenReady(Boolean value) {
        this.playPreviewWhenReady = value;
        // Boolean.TRUE.equals treats null as false. Setting false does not stop a preview that is
        // already running.
        if(Boolean.TRUE.equals(value) && !(this.headerVideo == null || StringsKt.isBlank(this.headerVideo))) {
            this.playPreview();
        }
    }

    /**
     * Null keeps the current header choice; TRUE shows the video surface and FALSE shows the
     * image.
     */
    public final void setPreferVideoHeader(Boolean preferVideoHeader) {
        if(preferVideoHeader != null) {
            this.setUseVideoHeader(preferVideoHeader);
        }
    }

    public final void setRowItemClickListener(RowItemClickHandler clickHandler) {
        this.getRowsView().setOnItemViewClickedListener(clickHandler);
    }

    public final void setRowsList(List<? extends ListRow> rows) {
        // Posted so the adapter update runs on the view's message loop after the current work, not
        // inside the caller's frame.
        this.post(() -> applyRowsList(rows, this));
    }

    public final void setTitle(String title) {
        this.getTitle().setText(title);
    }

    /**
     * All fields are assigned before inflation because inflation and the setup below read the
     * delegates and the timer.
     */
    public SportTagPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before the adapter delegate because the adapter factory reads this selector.
        this.toggleableHeadersRowSelector$delegate = LazyKt.lazy(SelectorFactory.instance);
        this.rowsObjectArrayAdapter$delegate = LazyKt.lazy(new RowsAdapterFactory());
        this.contentContainer$delegate = LazyKt.lazy(() -> (ConstraintLayout) findViewById(ViewIds.contentContainer));
        this.title$delegate = LazyKt.lazy(() -> (TextView) findViewById(ViewIds.title));
        this.description$delegate = LazyKt.lazy(() -> (TextView) findViewById(ViewIds.description));
        this.headerPreviewAnimationView$delegate = LazyKt.lazy(() -> (TextureView) findViewById(ViewIds.headerPreviewAnimation));
        this.headerImageView$delegate = LazyKt.lazy(() -> (ImageView) findViewById(ViewIds.headerImage));
        this.rowsView$delegate = LazyKt.lazy(() -> (RowsView) findViewById(ViewIds.rows));
        this.loadingView$delegate = LazyKt.lazy(() -> findViewById(ViewIds.loading));
        this.noContentView$delegate = LazyKt.lazy(() -> findViewById(ViewIds.noContent));
        this.noContentTitle$delegate = LazyKt.lazy(() -> (TextView) findViewById(ViewIds.noContentTitle));
        this.rowsItemSelectedListener = (Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) -> onRowItemSelected(this, viewHolder, item, rowViewHolder, row);
        this.rowsDiffCallback = new RowItemDiffCallback();
        this.stateTracker = new StateTracker();
        this.browseTransition = new ConstraintSet();
        this.startTransition = new ConstraintSet();
        this.idleTimer = new RefreshTimer();
        // Inflates the page layout into this view; only after this can the lazy findViewById
        // delegates resolve.
        View.inflate(context, LayoutIds.sportTagPageView, this);
        RowsView rowsView = this.getRowsView();
        // Wires the key interceptor, the selector, the adapter and the selection listener onto the
        // rows grid.
        rowsView.setOnKeyInterceptListener(new KeyInterceptor());
        rowsView.setPresenter(this.getToggleableHeadersRowSelector());
        rowsView.setObjectAdapter(this.getRowsObjectArrayAdapter());
        rowsView.setAnimateChildLayout(false);
        rowsView.setOnItemViewSelectedListener(this.rowsItemSelectedListener);
        rowsView.setVerticalSpacing(rowsView.getResources().getDimensionPixelSize(DimenIds.rowsVerticalSpacing));
        // Snapshots the layout as just inflated, which is what showStart later restores.
        this.browseTransition.clone(((ConstraintLayout)this.findViewById(ViewIds.contentContainer)));
        // Loads the alternate constraints from the browse layout resource without inflating it.
        this.startTransition.clone(context, LayoutIds.sportTagPageViewBrowse);
        this.idleTimer.setEnabled(false);
        this.playPreviewWhenReady = Boolean.FALSE;
    }
}
