/*
 * Stores, looks up, observes and replaces the item rows that hang off a Channel in ObjectBox, with
 * one Box per item type and each row tied to its channel through a to-one parentChannel relation.
 * Most reads and deletes narrow a box through linkChannel, which picks a channel by its id and its
 * parent page's id, both case-insensitively, rather than by database id. Saves go through
 * replaceChannelItems, which reuses stored database ids so that a put overwrites those rows.
 * Reactive reads wrap ObjectBox queries in RxJava Observables or Maybes, and lookups by item id
 * rank matches from several channels with ChannelPriorityComparator.
 */
package app.channel.items

import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.Channel_
import com.renvivex.common.data.entities.page.Page_
import com.renvivex.common.data.entities.page.items.CircleTagItem
import com.renvivex.common.data.entities.page.items.CircleTagItem_
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.DvrSegmentItem_
import com.renvivex.common.data.entities.page.items.LeagueTagItem
import com.renvivex.common.data.entities.page.items.LeagueTagItem_
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.LiveItem_
import com.renvivex.common.data.entities.page.items.PromoLinkItem
import com.renvivex.common.data.entities.page.items.PromoLinkItem_
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem_
import com.renvivex.common.data.entities.page.items.SignInActionItem
import com.renvivex.common.data.entities.page.items.SignInActionItem_
import com.renvivex.common.data.entities.page.items.ToggleActionItem
import com.renvivex.common.data.entities.page.items.ToggleActionItem_
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.common.data.entities.page.items.VodItem_
import persistence.PersistableEntity
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryBuilder.StringOrder
import io.objectbox.relation.RelationInfo
import io.objectbox.rx3.RxQuery
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.MaybeTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import app.video.item.ChannelKey
import app.video.item.VideoItem

class ChannelItemDao(boxStore: BoxStore) : StoreBase(boxStore) {

    /**
     * One box per item type, all opened from the same store; each type has its own parentChannel
     * relation, so every channel-wide operation below repeats its query once per box.
     */
    private val vodItemBox = boxStore.boxFor(VodItem::class.java)
    private val liveItemBox = boxStore.boxFor(LiveItem::class.java)
    private val dvrSegmentItemBox = boxStore.boxFor(DvrSegmentItem::class.java)
    private val showInfoActionBox = boxStore.boxFor(ShowInfoActionItem::class.java)
    private val signInActionBox = boxStore.boxFor(SignInActionItem::class.java)
    private val toggleActionBox = boxStore.boxFor(ToggleActionItem::class.java)
    private val promoLinkBox = boxStore.boxFor(PromoLinkItem::class.java)
    private val circleTagBox = boxStore.boxFor(CircleTagItem::class.java)
    private val leagueTagBox = boxStore.boxFor(LeagueTagItem::class.java)

    /**
     * Empties every item box outright, including rows that have no parent channel, unlike
     * clearChannelItems, which only deletes rows linked to a stored channel.
     */
    fun clearAllBoxes() {
        liveItemBox.removeAll()
        vodItemBox.removeAll()
        dvrSegmentItemBox.removeAll()
        circleTagBox.removeAll()
        leagueTagBox.removeAll()
        promoLinkBox.removeAll()
        showInfoActionBox.removeAll()
        signInActionBox.removeAll()
        toggleActionBox.removeAll()
        promoLinkBox.removeAll()
    }

    /**
     * Deletes each item whose parentChannel points at a stored Channel: the link condition
     * _objBoxId > 0 holds for any existing channel, while an item with no channel set has no
     * linked row to match, so it stays.
     */
    fun clearChannelItems() {
        removeLiveItems()
        removeVodItems()
        removeDvrSegments()
        removeShowInfoActions()
        removeSignInActions()
        removeToggleActions()
        removePromoLinks()
        // Circle and league tags use the same any-channel condition inline instead of a private
        // helper.
        circleTagBox.query {
            link(CircleTagItem_.parentChannel).greater(Channel_._objBoxId, 0L)
        }.remove()
        leagueTagBox.query {
            link(LeagueTagItem_.parentChannel).greater(Channel_._objBoxId, 0L)
        }.remove()
    }

    /**
     * Sums the rows linked to the given channel over all nine item boxes, one count query per box,
     * and throws IllegalArgumentException before any query if the channel or its parent page is
     * not stored.
     */
    fun countChannelItems(channel: Channel): Long {
        // Both checks run before linkChannel reads channel.parentPage.target in the queries below.
        checkEntityPersisted(channel)
        checkChannelPersisted(channel)
        val vodItemCount = vodItemBox
            .query {
                link(VodItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }.count()
        // Each term is its own count query on one box, added in turn to the VOD count.
        return vodItemCount + liveItemBox
            .query {
                link(LiveItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }.count() + dvrSegmentItemBox.query {
            link(DvrSegmentItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + showInfoActionBox.query {
            link(ShowInfoActionItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + signInActionBox.query {
            link(SignInActionItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + toggleActionBox.query {
            link(ToggleActionItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + promoLinkBox.query {
            link(PromoLinkItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + circleTagBox.query {
            link(CircleTagItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count() + leagueTagBox.query {
            link(LeagueTagItem_.parentChannel).also {
                linkChannel(it, channel)
            }
        }.count()
    }

    /**
     * Puts one live item as given, with no channel lookup or id reuse, unlike saveLiveItems.
     */
    fun putLiveItem(item: LiveItem) {
        liveItemBox.put(item)
    }

    /**
     * Deletes, box by box, every item linked to this channel as matched by linkChannel; unlike
     * countChannelItems it does not first check that the channel or its page is stored.
     */
    fun removeChannelItems(channel: Channel) {
        liveItemBox
            .query {
                link(LiveItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        vodItemBox
            .query {
                link(VodItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        dvrSegmentItemBox
            .query {
                link(DvrSegmentItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        promoLinkBox
            .query {
                link(PromoLinkItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        showInfoActionBox
            .query {
                link(ShowInfoActionItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        signInActionBox
            .query {
                link(SignInActionItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        toggleActionBox
            .query {
                link(ToggleActionItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        promoLinkBox
            .query {
                link(PromoLinkItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        circleTagBox
            .query {
                link(CircleTagItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()

        leagueTagBox
            .query {
                link(LeagueTagItem_.parentChannel).also {
                    linkChannel(it, channel)
                }
            }
            .remove()
    }

    /**
     * RxQuery.observable emits the current result on subscription and a fresh list each time the
     * box changes; the list is ordered ascending by order, and subscribeOn moves the subscription
     * work onto the io scheduler.
     */
    fun observeShowInfoActions(channel: Channel): Observable<List<ShowInfoActionItem>> {
        return RxQuery.observable(
            showInfoActionBox.query {
                link(ShowInfoActionItem_.parentChannel)
                    .also { linkChannel(it, channel) }

                order(ShowInfoActionItem_.order)
            }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Same emit-on-change pattern as observeShowInfoActions, for this channel's sign-in actions.
     */
    fun observeSignInActions(channel: Channel): Observable<List<SignInActionItem>> {
        return RxQuery.observable(
            signInActionBox
                .query {
                    link(SignInActionItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(SignInActionItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Same pattern for this channel's toggle actions, ascending by order.
     */
    fun observeToggleActions(channel: Channel): Observable<List<ToggleActionItem>> {
        return RxQuery.observable(
            toggleActionBox
                .query {
                    link(ToggleActionItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(ToggleActionItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Looks up a VOD item whose id or trackingId matches; no scheduler is applied, so the query
     * runs on whichever thread subscribes.
     */
    fun observeVodItemByTracking(itemId: String, trackingId: String): Maybe<VodItem> {
        return Maybe.create<VodItem> {
            findVodItemForTracking(itemId, trackingId, it)
        }
    }

    /**
     * Finds VOD items with this id in any channel and emits the one ChannelPriorityComparator
     * ranks first, or completes empty when none has that id.
     */
    fun observeVodItem(
        itemId: String,
        pageId: String?,
        channelSlug: String?
    ): Maybe<VodItem> {
        return findChannelItem(
            itemId,
            pageId,
            channelSlug,
            vodItemBox,
            VodItem_.id,
            VodItem_.parentChannel
        ).compose(applyMaybeSubscriptionScheduler())
    }

    /**
     * Same pattern for this channel's VOD items.
     */
    fun observeVodItemsForChannel(channel: Channel): Observable<List<VodItem>> {
        return RxQuery.observable(
            vodItemBox
                .query {
                    link(VodItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(VodItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    fun observeLeagueTags(channel: Channel): Observable<List<LeagueTagItem>> {
        return RxQuery.observable(
            leagueTagBox
                .query {
                    link(LeagueTagItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(LeagueTagItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    fun observeCircleTags(channel: Channel): Observable<List<CircleTagItem>> {
        return RxQuery.observable(
            circleTagBox
                .query {
                    link(CircleTagItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(CircleTagItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Same pattern for this channel's DVR segments.
     */
    fun observeDvrSegments(channel: Channel): Observable<List<DvrSegmentItem>> {
        return RxQuery.observable(
            dvrSegmentItemBox
                .query {
                    link(DvrSegmentItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(DvrSegmentItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }
    /**
     * Runs synchronously on the caller's thread and returns this channel's live items ascending by
     * order.
     */
    fun getLiveItems(channel: Channel): List<LiveItem> {
        return liveItemBox.query {
            link(LiveItem_.parentChannel).also {
                linkChannel(it, channel)
            }
            order(LiveItem_.order)
        }.find()
    }
    /**
     * Observable form of getLiveItems, re-emitting whenever the live item box changes.
     */
    fun observeLiveItems(channel: Channel): Observable<List<LiveItem>> {
        return RxQuery.observable(
            liveItemBox
                .query {
                    link(LiveItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(LiveItem_.order)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Synchronous VOD counterpart of getLiveItems.
     */
    fun getVodItems(channel: Channel): List<VodItem> {
        return vodItemBox.query {
            link(VodItem_.parentChannel).also {
                linkChannel(it, channel)
            }
            order(VodItem_.order)
        }.find()
    }
    /**
     * Watches live items with this id in every channel, not just one, and re-sorts each emitted
     * list so the item of the requested page and channel comes first.
     */
    fun observeLiveItemsSorted(
        itemId: String,
        pageId: String?,
        channelSlug: String?
    ): Observable<List<LiveItem>> {
        val channelPriorityComparator = ChannelPriorityComparator(pageId, channelSlug)
        return RxQuery.observable(
            liveItemBox
                .query {
                    equal(LiveItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
                    // Eager loading resolves parentChannel; the comparator treats an unresolved
                    // relation as a non-match, so without it every item would tie.
                    eager(LiveItem_.parentChannel)
                }
        )
            .map {
                // sortWith sorts the emitted list in place and that same list is passed on; the
                // sort is stable, so tied items keep their query order.
                it.sortWith(channelPriorityComparator)
                it
            }
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Unlike the other channel observers this orders by startDateTime, earliest first, rather than
     * by order, and eagerly loads each link's channel.
     */
    fun observePromoLinks(channel: Channel): Observable<List<PromoLinkItem>> {
        return RxQuery.observable(
            promoLinkBox
                .query {
                    link(PromoLinkItem_.parentChannel)
                        .also {
                            linkChannel(it, channel)
                        }

                    order(PromoLinkItem_.startDateTime)
                    eager(PromoLinkItem_.parentChannel)
                }
        )
            .compose(applyObservableSubscriptionScheduler())
    }

    /**
     * Replaces this channel's DVR segments through replaceChannelItems; every save method below
     * has the same call shape for its own box and properties.
     */
    fun saveDvrSegmentItems(channel: Channel, items: Collection<DvrSegmentItem>) {
        replaceChannelItems(
            DvrSegmentItem_._objBoxId,
            DvrSegmentItem_.id,
            DvrSegmentItem_.parentChannel,
            dvrSegmentItemBox,
            channel,
            items
        )
    }

    fun saveCircleTagItems(channel: Channel, items: Collection<CircleTagItem>) {
        replaceChannelItems(
            CircleTagItem_._objBoxId,
            CircleTagItem_.id,
            CircleTagItem_.parentChannel,
            circleTagBox,
            channel,
            items
        )
    }

    fun saveLeagueTagItems(channel: Channel, items: Collection<LeagueTagItem>) {
        replaceChannelItems(
            LeagueTagItem_._objBoxId,
            LeagueTagItem_.id,
            LeagueTagItem_.parentChannel,
            leagueTagBox,
            channel,
            items
        )
    }

    fun saveLiveItems(channel: Channel, items: Collection<LiveItem>) {
        replaceChannelItems(
            LiveItem_._objBoxId,
            LiveItem_.id,
            LiveItem_.parentChannel,
            liveItemBox,
            channel,
            items
        )
    }

    fun savePromoLinkItems(channel: Channel, items: Collection<PromoLinkItem>) {
        replaceChannelItems(
            PromoLinkItem_._objBoxId,
            PromoLinkItem_.id,
            PromoLinkItem_.parentChannel,
            promoLinkBox,
            channel,
            items
        )
    }

    fun saveShowInfoActionItems(
        channel: Channel,
        items: Collection<ShowInfoActionItem>
    ) {
        replaceChannelItems(
            ShowInfoActionItem_._objBoxId,
            ShowInfoActionItem_.id,
            ShowInfoActionItem_.parentChannel,
            showInfoActionBox,
            channel,
            items
        )
    }

    fun saveSignInActionItems(
        channel: Channel,
        items: Collection<SignInActionItem>
    ) {
        replaceChannelItems(
            SignInActionItem_._objBoxId,
            SignInActionItem_.id,
            SignInActionItem_.parentChannel,
            signInActionBox,
            channel,
            items
        )
    }

    fun saveToggleActionItems(
        channel: Channel,
        items: Collection<ToggleActionItem>
    ) {
        replaceChannelItems(
            ToggleActionItem_._objBoxId,
            ToggleActionItem_.id,
            ToggleActionItem_.parentChannel,
            toggleActionBox,
            channel,
            items
        )
    }

    fun saveVodItems(channel: Channel, items: Collection<VodItem>) {
        replaceChannelItems(
            VodItem_._objBoxId,
            VodItem_.id,
            VodItem_.parentChannel,
            vodItemBox,
            channel,
            items
        )
    }

    /**
     * Each private remove helper deletes the rows of one box that are linked to any stored
     * channel, for clearChannelItems.
     */
    private fun removeToggleActions() {
        toggleActionBox
            .query {
                link(ToggleActionItem_.parentChannel).greater(
                    Channel_._objBoxId, 0L
                )
            }
            .remove()
    }

    private fun removeDvrSegments() {
        dvrSegmentItemBox.query {
            link(DvrSegmentItem_.parentChannel).greater(Channel_._objBoxId, 0L)
        }.remove()
    }

    private fun removeShowInfoActions() {
        showInfoActionBox
            .query {
                link(ShowInfoActionItem_.parentChannel)
                    .greater(Channel_._objBoxId, 0L)
            }
            .remove()
    }

    private fun removeLiveItems() {
        liveItemBox
            .query {
                link(LiveItem_.parentChannel).greater(Channel_._objBoxId, 0L)
            }
            .remove()
    }

    private fun removePromoLinks() {
        promoLinkBox
            .query {
                link(PromoLinkItem_.parentChannel)
                    .greater(Channel_._objBoxId, 0L)
            }
            .remove()
    }

    private fun removeSignInActions() {
        signInActionBox
            .query {
                link(SignInActionItem_.parentChannel).greater(Channel_._objBoxId, 0L)
            }
            .remove()
    }

    private fun removeVodItems() {
        vodItemBox
            .query {
                link(VodItem_.parentChannel).greater(
                    Channel_._objBoxId, 0L
                )
            }
            .remove()
    }

    /**
     * Reports through the emitter rather than a return value, so a query error becomes onError and
     * nothing is signalled once the subscriber has disposed.
     */
    private fun findVodItemForTracking(
        itemId: String,
        trackingId: String,
        emitter: MaybeEmitter<VodItem>
    ) {
        val vodItems = try {
            vodItemBox
                .query {
                    // or() joins the two equal conditions, so a row matches on either its id or
                    // its trackingId; with several matches the first row of the unordered result
                    // wins.
                    equal(VodItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
                    or()
                    equal(VodItem_.trackingId, trackingId, StringOrder.CASE_INSENSITIVE)
                    eager(VodItem_.parentChannel)
                }
                .find()
        } catch (e: Exception) {
            // The return ends the call after an error so that the success path below never signals
            // as well.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
            return
        }
        val vodItem = vodItems.firstOrNull()
        if (!emitter.isDisposed) {
            if (vodItem == null) {
                emitter.onComplete()
            } else {
                emitter.onSuccess(vodItem)
            }
        }
    }

    /**
     * Live-item counterpart of findVodItemForTracking, with the same id-or-trackingId match and
     * the same emitter rules.
     */
    private fun findLiveItemForTracking(
        itemId: String,
        trackingId: String,
        emitter: MaybeEmitter<LiveItem>
    ) {
        val liveItems = try {
            liveItemBox
                .query {
                    equal(LiveItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
                    or()
                    equal(LiveItem_.trackingId, trackingId, StringOrder.CASE_INSENSITIVE)
                    eager(LiveItem_.parentChannel)
                }
                .find()
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
            return
        }
        val liveItem = liveItems.firstOrNull()
        if (!emitter.isDisposed) {
            if (liveItem == null) {
                emitter.onComplete()
            } else {
                emitter.onSuccess(liveItem)
            }
        }
    }

    /**
     * Adds to a link onto Channel the conditions that pick out one channel: its id equals
     * channel.id and its parent page's id equals that of channel's page, both ignoring case.
     * Example: a channel with id "news" on page "home" matches items linked to any stored Channel
     * with id "NEWS" whose page id is "Home".
     */
    private fun linkChannel(builder: QueryBuilder<Channel>, channel: Channel) {
        builder
            .equal(Channel_.id, channel.id, StringOrder.CASE_INSENSITIVE)
            .link(Channel_.parentPage)
            .equal(Page_.id, channel.parentPage.target.id, StringOrder.CASE_INSENSITIVE)
    }

    /**
     * Moves subscription onto the scheduler from io.reactivex.rxjava3.schedulers.Schedulers.io(). At the call sites here U and D are
     * the same type, so the unchecked cast only relabels it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <U : Any, D : Any> applyMaybeSubscriptionScheduler(): MaybeTransformer<U, D> {
        return MaybeTransformer { upstream: Maybe<U> ->
            upstream.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()) as MaybeSource<D>
        }
    }

    /**
     * Observable counterpart of applyMaybeSubscriptionScheduler; only subscription moves to io,
     * and nothing here sets the thread on which downstream receives emissions, so callers add
     * observeOn when they need one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <U : Any, D : Any> applyObservableSubscriptionScheduler(): ObservableTransformer<U, D> {
        return ObservableTransformer { upstream: Observable<U> ->
            upstream.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()) as ObservableSource<D>
        }
    }

    /**
     * A to-one targetId of 0 means no page is set, so linkChannel would have no stored page to
     * match.
     */
    private fun checkChannelPersisted(channel: Channel) {
        if (channel.parentPage.targetId == 0L)
            throw IllegalArgumentException("Channel needs to be associated to a Page persisted in the database")
    }

    /**
     * Throws with the entity's class name whenever isPersisted is false.
     */
    private fun checkEntityPersisted(entity: PersistableEntity) {
        if (!entity.isPersisted) {
            throw IllegalArgumentException("${entity.javaClass.name} object has not been persisted in the database")
        }
    }

    /**
     * Builds the comparator once but defers the query to each subscription through Maybe.create,
     * so every subscriber queries the box anew.
     */
    private fun <T : ChannelKey, S> findChannelItem(
        itemId: String,
        pageId: String?,
        channelSlug: String?,
        box: Box<T>,
        idProperty: Property<T>,
        relationProperty: RelationInfo<T, S>
    ): Maybe<T> {
        val channelPriorityComparator =
            ChannelPriorityComparator(pageId, channelSlug)
        return Maybe.create {
            queryChannelItem(
                box,
                channelPriorityComparator,
                idProperty,
                itemId,
                relationProperty,
                it
            )
        }
    }

    /**
     * Finds every row with this id whatever its channel, eagerly loading the parent so the
     * comparator can see page and channel, sorts and emits the first. Example: for pageId "p1" and
     * channelSlug "c1", rows on (p1,c2), (p1,c1) and (p2,c1) sort as (p1,c1), (p1,c2), (p2,c1), so
     * the (p1,c1) row is emitted.
     */
    private fun <T : ChannelKey> queryChannelItem(
        box: Box<T>,
        channelPriorityComparator: ChannelPriorityComparator,
        idProperty: Property<T>,
        itemId: String,
        relationProperty: RelationInfo<T, *>,
        emitter: MaybeEmitter<in T>
    ) {
        val items = try {
            box.query {
                equal(idProperty, itemId, StringOrder.CASE_INSENSITIVE)
                eager(relationProperty)
            }.find()
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
            return
        }

        // When the comparator has no pageId to work with it returns 0 for every pair, so the
        // stable sort keeps query order and the first queried row wins.
        items.sortWith(channelPriorityComparator)
        val item = items.firstOrNull()
        if (!emitter.isDisposed) {
            if (item == null) {
                emitter.onComplete()
            } else {
                emitter.onSuccess(item)
            }
        }
    }

    /**
     * Picks the DVR segment with this dvrSlug that has the highest order, since orderDesc puts it
     * first; for orders 1, 4 and 2 the segment with 4 is emitted.
     */
    private fun queryDvrSegmentBySlug(
        box: Box<DvrSegmentItem>,
        slug: String,
        emitter: MaybeEmitter<DvrSegmentItem>
    ) {
        val item = try {
            box.query {
                equal(DvrSegmentItem_.dvrSlug, slug, StringOrder.CASE_INSENSITIVE)
                orderDesc(DvrSegmentItem_.order)
                eager(DvrSegmentItem_.parentChannel)
            }.find().firstOrNull()
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
            return
        }

        if (!emitter.isDisposed) {
            if (item == null) {
                emitter.onComplete()
            } else {
                emitter.onSuccess(item)
            }
        }
    }

    /**
     * Returns the lowest-ordered show-info action with this id, or null when there is none.
     */
    private fun queryShowInfoAction(itemId: String) =
        showInfoActionBox.query {
            equal(ShowInfoActionItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
            order(ShowInfoActionItem_.order)
        }.findFirst()

    fun observeDvrSegmentById(
        itemId: String,
        pageId: String?,
        channelSlug: String?
    ): Maybe<DvrSegmentItem> {
        return findChannelItem(
            itemId,
            pageId,
            channelSlug,
            dvrSegmentItemBox,
            DvrSegmentItem_.id,
            DvrSegmentItem_.parentChannel
        ).compose(applyMaybeSubscriptionScheduler())
    }

    fun observeDvrSegmentBySlug(slug: String): Maybe<DvrSegmentItem> {
        return Maybe.create {
            queryDvrSegmentBySlug(dvrSegmentItemBox, slug, it)
        }
    }

    /**
     * Maybe.fromCallable completes empty when the callable returns null, so a missing action gives
     * an empty Maybe rather than an error; no scheduler is applied.
     */
    fun findShowInfoActionById(itemId: String): Maybe<ShowInfoActionItem> {
        return Maybe.fromCallable { queryShowInfoAction(itemId) }
    }
    /**
     * Checks live items first and falls back to VOD items only when no live item has this id, so a
     * live item wins when both boxes hold the id; within a box the lowest order wins.
     */
    fun findItemById(itemId: String): VideoItem? {
        return liveItemBox.query {
            equal(LiveItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
            order(LiveItem_.order)
        }.findFirst() ?: vodItemBox.query {
            equal(VodItem_.id, itemId, StringOrder.CASE_INSENSITIVE)
            order(VodItem_.order)
        }.findFirst()
    }

    fun findLiveItemById(
        itemId: String,
        pageId: String?,
        channelSlug: String?
    ): Maybe<LiveItem> {
        return findChannelItem(
            itemId,
            pageId,
            channelSlug,
            liveItemBox,
            LiveItem_.id,
            LiveItem_.parentChannel
        ).compose(applyMaybeSubscriptionScheduler())
    }

    /**
     * Matches on either itemId or trackingId, like the VOD tracking lookup, and runs on the
     * subscribing thread.
     */
    fun findLiveItemByTrackingId(
        itemId: String,
        trackingId: String
    ): Maybe<LiveItem> {
        return Maybe.create {
            findLiveItemForTracking(
                itemId,
                trackingId,
                it
            )
        }
    }

    // Orders items so that those of the given page and channel come first,
    // then those of the given page only.
    private class ChannelPriorityComparator(
        private val pageId: String?,
        private val channelSlug: String?
    ): Comparator<ChannelKey> {

        /**
         * Nulls sort before non-null keys: compare(null, x) is -1 and compare(x, null) is 1.
         */
        override fun compare(first: ChannelKey?, second: ChannelKey?): Int {
            if (first == null && second == null) {
                return 0
            } else if (second == null) {
                return 1
            } else if (first == null) {
                return -1
            }

            // With both pageId and channelSlug set, ranking is page-and-channel first and then
            // page; with only pageId set, page alone; with pageId null or blank every pair ties at
            // 0.
            if (pageId.isNullOrBlank() || channelSlug.isNullOrBlank()) {
                if (!pageId.isNullOrBlank())
                    return comparePageMatch(pageId, first, second)
            } else {
                return comparePageAndChannelMatch(pageId, channelSlug, first, second)
            }

            return 0
        }

        private fun comparePageAndChannelMatch(
            pageId: String,
            channelSlug: String,
            first: ChannelKey,
            second: ChannelKey
        ): Int {
            // Two page-and-channel matches tie at 0; when neither matches, the pair is ranked by
            // page alone.
            val firstMatches = matchesPageAndChannel(pageId, channelSlug, first)
            val secondMatches = matchesPageAndChannel(pageId, channelSlug, second)
            if (firstMatches && secondMatches) {
                return 0
            } else if (firstMatches) {
                return -1
            } else if (secondMatches) {
                return 1
            }

            return comparePageMatch(pageId, first, second)
        }

        private fun comparePageMatch(
            pageId: String,
            first: ChannelKey,
            second: ChannelKey
        ): Int {
            // Only a one-sided page match orders the pair; both or neither tie.
            val firstMatches = matchesPage(pageId, first)
            val secondMatches = matchesPage(pageId, second)
            if (firstMatches && !secondMatches) {
                return -1
            } else if (!firstMatches && secondMatches) {
                return 1
            }

            return 0
        }

        /**
         * An unresolved relation counts as no match; the page id comparison uses ==, so it is
         * case-sensitive, unlike the case-insensitive queries.
         */
        private fun matchesPage(pageId: String, it: ChannelKey): Boolean {
            return if (!it.channelRelation.isResolved) {
                false
            } else {
                it.channelRelation.target.parentPage.target.id == pageId
            }
        }

        private fun matchesPageAndChannel(
            pageId: String,
            channelSlug: String,
            it: ChannelKey
        ): Boolean {
            // Both the page id and the channel id must equal the requested values exactly.
            return if (!it.channelRelation.isResolved) {
                false
            } else {
                val page = it.channelRelation.target.parentPage.target
                page.id == pageId && it.channelRelation.target.id == channelSlug
            }
        }
    }

    // Reuses the database ids of items already stored for the channel, drops those stored
    // rows and then stores the given items.
    private fun <T : ChannelKey> replaceChannelItems(
        idProperty: Property<T>,
        keyProperty: Property<T>,
        relationProperty: RelationInfo<T, Channel>,
        box: Box<T>,
        channel: Channel,
        items: Collection<T>
    ) {
        // The distinct name values of the incoming items feed the in condition below.
        val itemIds = items.asSequence()
            .distinctBy { it.name }
            .map { it.name }
            .toList()
        // Stored rows of this channel whose key property matches one of those names, ignoring
        // case; distinctBy then keeps only the first row for each name, so later stored rows with
        // the same name are neither reused nor removed here.
        val existingItems = box.query {
            `in`(keyProperty, itemIds.toTypedArray(), StringOrder.CASE_INSENSITIVE)
            link(relationProperty).also {
                linkChannel(it, channel)
            }
        }
            .find()
            .distinctBy { it.name }

        // For every stored row, each incoming item with an equal name takes over its database id
        // and channel target id, so put rewrites that row instead of adding one, and btbIds
        // collects those reused ids. Example: stored rows 5 "a" and 6 "b", items "a" and "c": item
        // "a" gets id 5, btbIds is [5], and "c" keeps its own id.
        val btbIds = existingItems.map { liveItem ->
            for (item in items) {
                if (item.name == liveItem.name) {
                    item.objBoxId = liveItem.objBoxId
                    item.channelRelation.targetId = liveItem.channelRelation.targetId
                }
            }

            liveItem.objBoxId
        }
            .toLongArray()

        // Deletes exactly the reused rows, still limited to this channel; rows of the channel
        // whose names are absent from items stay, such as row 6 "b" above.
        box.query {
            `in`(idProperty, btbIds)
            link(relationProperty)
                .also {
                    linkChannel(it, channel)
                }
        }.remove()

        // Writes every item in order; items given a reused id land under it again, and incoming
        // items that share a name all carry the same id, so the last one put is what remains.
        box.put(items)
    }
}
