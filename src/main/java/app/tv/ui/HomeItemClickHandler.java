/*
 * Routes Leanback item clicks on the home screen to handlers, chosen by the clicked item's type.
 * onItemClicked is the entry point. Action items, promo links and tag items go to callbacks read
 * from DefaultHomeViewModel, while video items are first tracked in analytics and then, if
 * playable, passed to startPlayback. startPlayback hands the item to the playback coordinator and
 * starts a 250 ms main-thread timer that requests fullscreen mode. pendingDisposable holds the
 * latest timer, so a newer click cancels the older one, and callbacks missing from the view model
 * are skipped.
 */
package app.tv.ui;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;

import analytics.tracking.AnalyticsTracker;

import app.home.DefaultHomeViewModel;


import app.video.item.VideoItem;
import app.video.playback.PlaybackData;

import io.reactivex.rxjava3.core.Completable;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.Disposable;

import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import playback.PlaybackCallback;

import playback.filter.VideoSelectionTrigger;

public final class HomeItemClickHandler implements OnItemViewClickedListener {

    private final DefaultHomeViewModel viewModel;
    private final AnalyticsTracker analyticsTracker;
    /**
     * Holds the timer from the most recent startPlayback call. The previous timer is disposed
     * before this is replaced, so at most one fullscreen request is pending.
     */
    private Disposable pendingDisposable;

    public HomeItemClickHandler(DefaultHomeViewModel viewModel, AnalyticsTracker analyticsTracker) {
        this.viewModel = viewModel;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Tells the AA sign-in callback whether the access settings already hold auth tokens, and does
     * nothing when no callback is set.
     */
    private void handleAaSignIn() {
        Function1<Boolean, Unit> callback = viewModel.getAaSignInHandler();
        if (callback != null) {
            callback.invoke(viewModel.getAccessSettings().hasAuthTokens());
        }
    }

    /**
     * Writes the negation of isAdEnabled into the background-video setting.
     */
    private void toggleSetting() {
        viewModel.setBackgroundVideoEnabled(!viewModel.isAdEnabled());
    }

    private void openCustomerSupport(ShowInfoActionItem item) {
        if (item == null) {
            return;
        }

        String url = item.getContentUrl();
        if (url == null) {
            return;
        }


        String id = kotlin.text.StringsKt.removePrefix(url, "dialog://");
        if (id == null) {
            return;
        }

        if (!Intrinsics.areEqual(id, "customer_support")) {
            return;
        }

        Function0<Unit> callback = viewModel.getCustomerSupportHandler();
        if (callback != null) {
            callback.invoke();
        }
    }

    private void handleDvrSegmentClick(DvrSegmentItem item) {
        // A blank URL leaves nothing to play, so the click is dropped.
        if (kotlin.text.StringsKt.isBlank(item.getUrl())) {
            return;
        }

        startPlayback(item);
    }

    /**
     * The id only gates the call, since the callback takes no arguments. An empty id, or a context
     * that is not a FragmentActivity (null included), shows nothing.
     */
    private void openLegalNotice(Context context, String id) {
        if (id.length() == 0) {
            return;
        }

        if (context instanceof androidx.fragment.app.FragmentActivity) {
            Function0<Unit> callback = viewModel.getLegalNoticeHandler();
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    private void handleLiveItemClick(LiveItem item) {
        // Upcoming events go to the live-item callback instead of playback; other live items play
        // only if isPlayableLive allows it.
        if (Intrinsics.areEqual("upcoming", item.getEventStatus())) {
            notifyUpcoming(item);
            return;
        }

        if (!isPlayableLive(item)) {
            return;
        }

        startPlayback(item);
    }

    private void handleMvpdSignIn() {
        Function1<Boolean, Unit> callback = viewModel.getMvpdSignInHandler();
        if (callback != null) {
            callback.invoke(viewModel.getPassSettings().isAuthenticated());
        }
    }

    private void handlePromoLinkClick(PromoLinkItem item) {
        // A promo without url needs a tag type to be handled.
        if (kotlin.text.StringsKt.isBlank(item.getUrl())) {
            CharSequence type = item.getTagType();
            if (type == null || type.length() == 0) {
                return;
            }
        }

        // Reached by items with a non-blank URL, or with a blank URL but a non-empty tag type.
        Function1<PromoLinkItem, Unit> callback = viewModel.getOnPromoClick();
        if (callback != null) {
            callback.invoke(item);
        }
    }

    private void notifyUpcoming(LiveItem item) {
        Function2<String, LiveItem, Unit> func = viewModel.getOnLiveItemClick();
        if (func != null) {
            // Sends the home page key along with the item.
            func.invoke(viewModel.getHomePageKey(), item);
        }
    }

    private void handleContentClick(VideoItem item, Row row) {
        // Finds the clicked row's position among the view model's rows by id, and the first match
        // wins. A null or unknown row leaves rowIndex at -1.
        int rowIndex = -1;
        Iterator<ListRow> iterator = viewModel.getRows().iterator();

        int index = 0;
        while (iterator.hasNext()) {
            ListRow t = iterator.next();
            if (row != null && t.getId() == row.getId()) {
                rowIndex = index;
                break;
            }
            ++index;
        }

        // Positions are reported 1-based: the third row has index 2 and is reported as 3, and an
        // unmatched row reports 0. The version is shifted up by one the same way.
        analyticsTracker.trackVideoClick(item.getTitle(), row != null && row.getHeaderItem() != null ? row.getHeaderItem().getName() : null, rowIndex + 1, item.getVersion() + 1, "front_door");

        boolean isLive = item instanceof LiveItem;
        // Marks the video playable only for live items. This runs before the branches below, even
        // when the click is later dropped.
        viewModel.setVideoPlayable(isLive);


        // The DvrSegmentItem test comes first, so an item matching several types takes the segment
        // branch.
        if (item instanceof DvrSegmentItem) {
            handleDvrSegmentClick((DvrSegmentItem) item);
        } else if (item instanceof VodItem) {
            handleVodClick((VodItem) item);
        } else if (isLive) {
            handleLiveItemClick((LiveItem) item);
        }
    }

    private void handleVodClick(VodItem item) {
        if (kotlin.text.StringsKt.isBlank(item.getUrl())) {
            return;
        }

        startPlayback(item);
    }

    /**
     * Returns true unless the item is classified "live", has a blank URL, is not live, and has an
     * event status of "active" or empty. For example, classification "live", a blank URL, isLive
     * false and status "active" give false, so the click does nothing.
     */
    private boolean isPlayableLive(LiveItem item) {
        if (!Intrinsics.areEqual(item.getClassification(), "live")) {
            return true;
        }

        if (!kotlin.text.StringsKt.isBlank(item.getUrl())) {
            return true;
        }

        if (item.isLive()) {
            return true;
        }

        if (!kotlin.text.StringsKt.isBlank(item.getUrl())) {
            return true;
        }

        return !Intrinsics.areEqual(item.getEventStatus(), "active") && !Intrinsics.areEqual(item.getEventStatus(), "");
    }

    /**
     * Order matters here: the previous timer is disposed before the new one is stored, and the
     * playback callback captures only its own timer.
     */
    private void startPlayback(VideoItem item) {
        viewModel.setPlaybackRequested(false);

        VideoSelectionTrigger trigger = VideoSelectionTrigger.USER_SELECTED;
        String pageKey = viewModel.getScreen().getScreenId();
        String sessionId = analyticsTracker.getSessionId();
        // Builds the request with fixed values: a user-selected trigger, the current screen id as
        // page key, and the tracker's session id.
        PlaybackData playbackData = new PlaybackData(item, false, sessionId, trigger, pageKey, false, null, null);

        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }

        // After 250 ms on the main thread, the handler asks for fullscreen mode, and doOnEvent
        // runs on completion or error alike. For example, with clicks 100 ms apart the first timer
        // is disposed, so only one request fires, 250 ms after the second click.
        final Disposable current = Completable.timer(250L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnEvent(tick -> onDebounceTick(HomeItemClickHandler.this, tick)).subscribe();
        pendingDisposable = current;

        // If playback finishes before the timer ends, onFinished disposes the timer and fullscreen
        // is never requested.
        viewModel.getPlaybackCoordinator().playWithCallback(playbackData, new PlaybackCallback() {
            @Override
            public void onFinished() {
                // Finishing disposes only the subscription created by this click.
                Disposable disposable = current;
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * The Throwable is null on normal completion and is ignored in either case.
     */
    private static void onDebounceTick(HomeItemClickHandler this_, Throwable tick) {
        this_.viewModel.requestFullscreenVideoMode();
    }

    /**
     * This is invoked in response to an item click event.
     */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        View view;
        // The context comes from the item view and is null when the holder or its view is missing;
        // only the legal-notice path uses it.
        Context context = (itemViewHolder == null || (view = itemViewHolder.view) == null) ? null : view.getContext();
        if (item instanceof ShowInfoActionItem) {
            ShowInfoActionItem showInfoItem = (ShowInfoActionItem) item;
            String contentUrl = showInfoItem.getContentUrl();
            if (kotlin.text.StringsKt.startsWith(contentUrl, "dialog://", false)) {
                openCustomerSupport(showInfoItem);
            } else if (kotlin.text.StringsKt.equals(showInfoItem.getName(), "legal", true)) {
                openLegalNotice(context, showInfoItem.getContentUrl());
            }
        } else if (item instanceof SignInActionItem) {
            SignInActionItem signInItem = (SignInActionItem) item;
            // The sign-in type must match exactly; any other value, null included, is only logged
            // at debug level.
            String type = signInItem.getType();
            if (Intrinsics.areEqual(type, "mvpd")) {
                handleMvpdSignIn();
            } else if (Intrinsics.areEqual(type, "aa")) {
                handleAaSignIn();
            } else {
                timber.log.Timber.Forest.d("Unknown sign-in type: %s", item);
            }
        } else if (item instanceof PromoLinkItem) {
            handlePromoLinkClick((PromoLinkItem) item);
        } else if (item instanceof VideoItem) {
            handleContentClick((VideoItem) item, row);
        } else if (item instanceof ToggleActionItem) {
            toggleSetting();
        } else if (item instanceof CircleTagItem) {
            // The row key is the header name, or empty when the row or header is missing. With no
            // callback set, the click is dropped.
            String rowKey = row != null && row.getHeaderItem() != null ? row.getHeaderItem().getName() : null;
            Function2 func = viewModel.getOnCircleTagClick();
            if (func == null) {
                return;
            }
            if (rowKey == null) {
                rowKey = "";
            }
            func.invoke(item, rowKey);
        } else if (item instanceof LeagueTagItem) {
            // Handled the same way as circle tags, but routed to the league tag callback.
            String rowKey = row != null && row.getHeaderItem() != null ? row.getHeaderItem().getName() : null;
            Function2 func = viewModel.getOnLeagueTagClick();
            if (func == null) {
                return;
            }
            if (rowKey == null) {
                rowKey = "";
            }
            func.invoke(item, rowKey);
        }
    }
}
