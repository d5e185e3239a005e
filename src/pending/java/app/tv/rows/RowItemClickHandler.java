package app.tv.rows;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.livestream.VideoIdentifiers;
import app.resources2.ViewIds;
import app.settings.AppSettings;
import app.video.item.VideoItem;

import auth.MediaRequestBuilder;

import callbacks.TripleCallback;
import callbacks.ValueCallback;

import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import navigation.NavControllerFinder;

import playback.filter.ItemFilter;

import promo.PromoLinkRequestBuilder;

import androidx.fragment.app.FragmentKt;

import kotlin.Unit;

import text.StringUtils;

/**
 * Handles clicks on row items. Every click first calls startTimer with false, then routes by item
 * type; items of any other type get no further handling.
 */
public class RowItemClickHandler implements OnItemViewClickedListener {

    private final Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    private final String pageId;

    private final ItemFilter restrictionInfo;

    private final AppSettings appSettings;

    private final TripleCallback<Row, Integer, String, Unit> trackRelatedRowClick;

    private final TripleCallback<Row, String, Integer, Unit> trackVideoItemClick;

    public ValueCallback<Boolean, Unit> getStartTimer() {
        return startTimer;
    }

    private final ValueCallback<Boolean, Unit> startTimer;

    private final ValueCallback<VideoItem, Unit> itemClicked;

    public RowItemClickHandler(Fragment fragment, String pageId, ItemFilter restrictionInfo, AppSettings appSettings, TripleCallback<? super Row, ? super Integer, ? super String, Unit> trackRelatedRowClick, TripleCallback<? super Row, ? super String, ? super Integer, Unit> trackVideoItemClick, ValueCallback<? super Boolean, Unit> startTimer, ValueCallback<? super VideoItem, Unit> itemClicked) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(restrictionInfo, "restrictionInfo");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(trackRelatedRowClick, "trackRelatedRowClick");
        Intrinsics.checkNotNullParameter(trackVideoItemClick, "trackVideoItemClick");
        Intrinsics.checkNotNullParameter(startTimer, "startTimer");
        Intrinsics.checkNotNullParameter(itemClicked, "itemClicked");
        this.fragment = fragment;
        this.pageId = pageId;
        this.restrictionInfo = restrictionInfo;
        this.appSettings = appSettings;
        this.trackRelatedRowClick = (TripleCallback<Row, Integer, String, Unit>) trackRelatedRowClick;
        this.trackVideoItemClick = (TripleCallback<Row, String, Integer, Unit>) trackVideoItemClick;
        this.startTimer = (ValueCallback<Boolean, Unit>) startTimer;
        this.itemClicked = (ValueCallback<VideoItem, Unit>) itemClicked;
    }

    @Override
    public void a(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Timber.Forest.d("onItemClicked in RowItemClickHandler", new Object[0]);

        // Called before the type checks, so even unrecognised items trigger it. ResultListener
        // calls it again with true after a failed login.
        startTimer.invoke(false);
        if (item instanceof PromoLinkItem) {
            handlePromoLink((PromoLinkItem) item);
        } else if (item instanceof VideoItem) {
            // The version is shifted by one, so version 0 is reported as 1. This callback takes
            // the title before the number, the reverse of trackRelatedRowClick.
            trackVideoItemClick.invoke(row, ((VideoItem) item).getTitle(), ((VideoItem) item).getVersion() + 1);
            dispatchItem((VideoItem) item);
        } else if (item instanceof LeagueTagItem) {
            // The order is passed first and the title second, the reverse of trackVideoItemClick.
            trackRelatedRowClick.invoke(row, ((LeagueTagItem) item).getOrder(), ((LeagueTagItem) item).getTitle());
            openLeagueTag((LeagueTagItem) item);
        } else if (item instanceof CircleTagItem) {
            openCircleTag((CircleTagItem) item);
        }
    }

    private final void handlePromoLink(PromoLinkItem promoLinkItem) {
        openPromoLink(promoLinkItem);
    }

    /**
     * The first matching type wins. A VideoItem of none of these three types is ignored after
     * tracking.
     */
    private final void dispatchItem(VideoItem videoItem) {
        if (videoItem instanceof DvrSegmentItem) {
            openDvrSegment((DvrSegmentItem) videoItem);
        } else if (videoItem instanceof VodItem) {
            openVod((VodItem) videoItem);
        } else if (videoItem instanceof LiveItem) {
            dispatchLiveItem((LiveItem) videoItem);
        }

    }

    public final void openVod(VodItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem, "item");
        performItemAction(videoItem);
    }

    public final void openDvrSegment(DvrSegmentItem dvrSegmentItem) {
        Intrinsics.checkNotNullParameter(dvrSegmentItem, "item");
        performItemAction(dvrSegmentItem);
    }

    private final void dispatchLiveItem(LiveItem item) {
        // The literal is on the left, so a null status is safe and goes to openLiveItem. The match
        // is exact and case-sensitive.
        if ("upcoming".equals(item.getStatus())) {
            openLiveChannel(item);
        } else {
            openLiveItem(item);
        }
    }

    /**
     * The item is acted on only when isBlocked returns true. Otherwise the click has no effect
     * beyond the timer call and tracking.
     */
    public final void openLiveItem(LiveItem liveItem) {
        Intrinsics.checkNotNullParameter(liveItem, "item");
        if (isBlocked(liveItem)) {
            performItemAction(liveItem);
        }
    }

    // False only for a live-classified item without slug or url that is not live and whose status is active or empty.
    private boolean isBlocked(LiveItem liveItem) {
        return !Intrinsics.areEqual("live", liveItem.getClassification()) || !StringUtils.isBlank(liveItem.getSlug()) || liveItem.isLive() || !StringUtils.isBlank(liveItem.getUrl()) || (!Intrinsics.areEqual("active", liveItem.getStatus()) && !Intrinsics.areEqual("", liveItem.getStatus()));
    }

    public final void openLeagueTag(LeagueTagItem leagueTag) {
        Intrinsics.checkNotNullParameter(leagueTag, "item");
        TagRequestBuilder tagRequestBuilder = new TagRequestBuilder(null, 1, null);
        tagRequestBuilder.setTitle(leagueTag.getTitle());
        appSettings.setServerUrl(leagueTag.getTitle());
        // The tag title is also written to appSettings before navigating.
        NavControllerFinder.find(fragment).navigate(ViewIds.leagueTagAction, tagRequestBuilder.build());
    }

    public final void openCircleTag(CircleTagItem circleTag) {
        Intrinsics.checkNotNullParameter(circleTag, "item");
        TagRequestBuilder tagRequestBuilder = new TagRequestBuilder(null, 1, null);
        tagRequestBuilder.setTitle(circleTag.getTitle());
        NavControllerFinder.find(fragment).navigate(ViewIds.circleTagAction, tagRequestBuilder.build());
    }

    public final void openLiveChannel(LiveItem liveItem) {
        Intrinsics.checkNotNullParameter(liveItem, "item");
        VideoIdentifiers videoIdentifiers = new VideoIdentifiers(null, 1, null);
        videoIdentifiers.setPageId(pageId);
        videoIdentifiers.setVideoId(liveItem.getName());
        // This assumes the item has a channel relation, because get() is called without a check.
        videoIdentifiers.setChannelId(liveItem.getChannelRelation().get().getId());
        NavControllerFinder.find(fragment).navigate(ViewIds.upcomingLiveAction, videoIdentifiers.build());
    }

    // Restricted items ask for login first; otherwise the click is passed on.
    private final void performItemAction(VideoItem item) {
        if (!restrictionInfo.accepts(item)) {
            // The listener is registered before navigating, so it is already in place when the
            // login screen posts its result.
            requestLogin(item);
            MediaRequestBuilder mediaRequestBuilder = new MediaRequestBuilder(null, 1, null);
            mediaRequestBuilder.setNetwork(item.getNetwork());
            // The authentication list is copied into a String array for the builder. An empty list
            // gives an empty array.
            mediaRequestBuilder.setAuthentication((String[]) item.getAuthentication().toArray(new String[0]));
            mediaRequestBuilder.setTrackingId(item.getTrackingId());
            NavControllerFinder.find(fragment).navigate(ViewIds.loginAction, mediaRequestBuilder.build());
        } else {
            itemClicked.invoke(item);
        }
    }

    private final void requestLogin(VideoItem item) {
        // Any earlier listener for this key is cleared first. Only the latest clicked item is then
        // opened after login, and an older pending item is dropped.
        FragmentKt.clearListener(fragment, "login.auth_result");
        FragmentKt.setListener(fragment, "login.auth_result", new ResultListener(item, this));
    }

    public final void openPromoLink(PromoLinkItem promoLinkItem) {
        Intrinsics.checkNotNullParameter(promoLinkItem, "item");
        // Copies each promo field unchanged into the navigation arguments.
        PromoLinkRequestBuilder promoLinkRequestBuilder = new PromoLinkRequestBuilder();
        promoLinkRequestBuilder.setHeadline(promoLinkItem.getHeadline());
        promoLinkRequestBuilder.setDescription(promoLinkItem.getDescription());
        promoLinkRequestBuilder.setThumbnail(promoLinkItem.getThumbnail());
        promoLinkRequestBuilder.setUrl(promoLinkItem.getUrl());
        promoLinkRequestBuilder.setSecondaryUrl(promoLinkItem.getSecondaryUrl());
        promoLinkRequestBuilder.setStartDateTime(promoLinkItem.getStartDateTime());
        promoLinkRequestBuilder.setGameId(promoLinkItem.getGameId());
        NavControllerFinder.find(fragment).navigate(ViewIds.promoLinkAction, promoLinkRequestBuilder.build());
    }

}
