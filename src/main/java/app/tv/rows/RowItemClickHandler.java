/*
 * Routes clicks on leanback row items to navigation actions by their runtime type. onItemClicked
 * first calls startTimer with false and reports tracking for video and league-tag clicks, then
 * sends promo links, league tags and circle tags straight to their screens, while video items are
 * split into DVR segments, VOD and live items. Playable items pass through performItemAction,
 * which either hands them to itemClicked or, when the item filter rejects them, registers a
 * ResultListener under the login result key and opens the login screen. ResultListener later calls
 * back into getFragment and getStartTimer.
 */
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

import app.media.MediaRequestBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import androidx.navigation.fragment.NavHostFragment;

import playback.filter.ItemFilter;

import promo.PromoLinkRequestBuilder;

import androidx.fragment.app.FragmentKt;

import kotlin.Unit;

import kotlin.text.StringsKt;

public class RowItemClickHandler implements OnItemViewClickedListener {

    private final Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    private final String pageId;

    private final ItemFilter restrictionInfo;

    private final AppSettings appSettings;

    private final Function3<Row, Integer, String, Unit> trackRelatedRowClick;

    private final Function3<Row, String, Integer, Unit> trackVideoItemClick;

    public Function1<Boolean, Unit> getStartTimer() {
        return startTimer;
    }

    /**
     * Called with false at the start of each click, and with true by ResultListener when login
     * does not succeed.
     */
    private final Function1<Boolean, Unit> startTimer;

    private final Function1<VideoItem, Unit> itemClicked;

    /**
     * Every argument is required; the wildcard function types are cast to the exact argument types
     * they are later invoked with.
     */
    public RowItemClickHandler(Fragment fragment, String pageId, ItemFilter restrictionInfo, AppSettings appSettings, Function3<? super Row, ? super Integer, ? super String, Unit> trackRelatedRowClick, Function3<? super Row, ? super String, ? super Integer, Unit> trackVideoItemClick, Function1<? super Boolean, Unit> startTimer, Function1<? super VideoItem, Unit> itemClicked) {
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
        this.trackRelatedRowClick = (Function3<Row, Integer, String, Unit>) trackRelatedRowClick;
        this.trackVideoItemClick = (Function3<Row, String, Integer, Unit>) trackVideoItemClick;
        this.startTimer = (Function1<Boolean, Unit>) startTimer;
        this.itemClicked = (Function1<VideoItem, Unit>) itemClicked;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Timber.Forest.d("onItemClicked in RowItemClickHandler", new Object[0]);

        // Runs before any type check, so the timer call happens even for item types that are then
        // ignored.
        startTimer.invoke(false);
        // An item of none of the four types does nothing more; promo links and circle tags are not
        // reported to tracking.
        if (item instanceof PromoLinkItem) {
            handlePromoLink((PromoLinkItem) item);
        } else if (item instanceof VideoItem) {
            // The tracked position is the item's version plus one, so version 0 is reported as 1;
            // league tags below pass their version unchanged.
            trackVideoItemClick.invoke(row, ((VideoItem) item).getTitle(), ((VideoItem) item).getVersion() + 1);
            dispatchItem((VideoItem) item);
        } else if (item instanceof LeagueTagItem) {
            trackRelatedRowClick.invoke(row, ((LeagueTagItem) item).getVersion(), ((LeagueTagItem) item).getTagKey());
            openLeagueTag((LeagueTagItem) item);
        } else if (item instanceof CircleTagItem) {
            openCircleTag((CircleTagItem) item);
        }
    }

    private final void handlePromoLink(PromoLinkItem promoLinkItem) {
        openPromoLink(promoLinkItem);
    }

    private final void dispatchItem(VideoItem videoItem) {
        // The DVR test comes first, so an item matching both DvrSegmentItem and VodItem takes the
        // DVR path; a video item of none of the three types does nothing.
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
        // Comparing from the literal means a null status falls through to openLiveItem without an
        // exception; only the exact string "upcoming" opens the upcoming-live screen.
        if ("upcoming".equals(item.getEventStatus())) {
            openLiveChannel(item);
        } else {
            openLiveItem(item);
        }
    }

    public final void openLiveItem(LiveItem liveItem) {
        Intrinsics.checkNotNullParameter(liveItem, "item");
        // The item is acted on only when isBlocked returns true; for example a live-classified
        // item whose event status is "ended" makes the last clause true and goes on to
        // performItemAction, while one failing every clause is dropped without feedback.
        if (isBlocked(liveItem)) {
            performItemAction(liveItem);
        }
    }

    // False only for a live-classified item without slug or url that is not live and whose status is active or empty.
    private boolean isBlocked(LiveItem liveItem) {
        return !Intrinsics.areEqual("live", liveItem.getClassification()) || !StringsKt.isBlank(liveItem.getViacomContentId()) || liveItem.isLive() || !StringsKt.isBlank(liveItem.getUrl()) || (!Intrinsics.areEqual("active", liveItem.getEventStatus()) && !Intrinsics.areEqual("", liveItem.getEventStatus()));
    }

    public final void openLeagueTag(LeagueTagItem leagueTag) {
        Intrinsics.checkNotNullParameter(leagueTag, "item");
        // Both tag screens receive only the tag key, set as the row title.
        RowBuilder tagRequestBuilder = new RowBuilder();
        tagRequestBuilder.setTitle(leagueTag.getTagKey());
        // League tags also add their tag key to the app's breadcrumbs; circle tags below do not.
        appSettings.addBreadcrumb(leagueTag.getTagKey());
        NavHostFragment.findNavController(fragment).navigate(ViewIds.leagueTagAction, tagRequestBuilder.build());
    }

    public final void openCircleTag(CircleTagItem circleTag) {
        Intrinsics.checkNotNullParameter(circleTag, "item");
        RowBuilder tagRequestBuilder = new RowBuilder();
        tagRequestBuilder.setTitle(circleTag.getTagKey());
        NavHostFragment.findNavController(fragment).navigate(ViewIds.circleTagAction, tagRequestBuilder.build());
    }

    public final void openLiveChannel(LiveItem liveItem) {
        Intrinsics.checkNotNullParameter(liveItem, "item");
        VideoIdentifiers videoIdentifiers = new VideoIdentifiers();
        videoIdentifiers.setPageId(pageId);
        // The item's name is used as the video id, and the channel id comes from the target of the
        // item's channel relation.
        videoIdentifiers.setVideoId(liveItem.getName());
        videoIdentifiers.setChannelId(liveItem.getChannelRelation().getTarget().getId());
        NavHostFragment.findNavController(fragment).navigate(ViewIds.upcomingLiveAction, videoIdentifiers.toBundle());
    }

    // Restricted items ask for login first; otherwise the click is passed on.
    private final void performItemAction(VideoItem item) {
        if (!restrictionInfo.accepts(item)) {
            // The listener is registered before navigating, so the login screen's result reaches a
            // ResultListener bound to this item.
            requestLogin(item);
            MediaRequestBuilder mediaRequestBuilder = new MediaRequestBuilder();
            mediaRequestBuilder.setNetwork(item.getNetwork());
            // Item tags are copied into a new String array for the login request; an empty tag
            // list gives an empty array.
            mediaRequestBuilder.setAuthentication((String[]) item.getTags().toArray(new String[0]));
            mediaRequestBuilder.setTrackingId(item.getTrackingId());
            NavHostFragment.findNavController(fragment).navigate(ViewIds.loginAction, mediaRequestBuilder.build());
        } else {
            itemClicked.invoke(item);
        }
    }

    private final void requestLogin(VideoItem item) {
        // Clearing first drops any listener left from an earlier click, so only the most recently
        // restricted item is resumed after login.
        FragmentKt.clearFragmentResultListener(fragment, "login.auth_result");
        FragmentKt.setFragmentResultListener(fragment, "login.auth_result", new ResultListener(item, this));
    }

    public final void openPromoLink(PromoLinkItem promoLinkItem) {
        Intrinsics.checkNotNullParameter(promoLinkItem, "item");
        // Copies the promo link's display and link fields one by one into the request handed to
        // the promo screen.
        PromoLinkRequestBuilder promoLinkRequestBuilder = new PromoLinkRequestBuilder();
        promoLinkRequestBuilder.setHeadline(promoLinkItem.getHeadline());
        promoLinkRequestBuilder.setDescription(promoLinkItem.getDescription());
        promoLinkRequestBuilder.setThumbnail(promoLinkItem.getThumbnail());
        promoLinkRequestBuilder.setUrl(promoLinkItem.getUrl());
        promoLinkRequestBuilder.setSecondaryUrl(promoLinkItem.getSecondaryUrl());
        promoLinkRequestBuilder.setStartDateTime(promoLinkItem.getStartDateTime());
        promoLinkRequestBuilder.setGameId(promoLinkItem.getGameId());
        NavHostFragment.findNavController(fragment).navigate(ViewIds.promoLinkAction, promoLinkRequestBuilder.build());
    }

}
