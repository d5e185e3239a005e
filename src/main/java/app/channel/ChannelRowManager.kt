/*
 * Keeps one leanback ListRow per channel of a screen, driven by reactive database queries. start()
 * rebinds existing rows and calls watchForChanges, which sorts the screen's channels, creates,
 * rebuilds or drops ChannelRow entries in the rows map, and hands the ordered ListRows to
 * RowsConsumer listeners once the PageReadyGate fires. Each ChannelRow merges its own item streams
 * into an ItemStore and its adapter, then marks its channel ready in the gate. A separate hero
 * subscription feeds items and itemsSubject, and stop() disposes every subscription and resets the
 * gate.
 */
package app.channel

import android.os.Trace
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.build.BuildInfo
import app.channel.items.RepositoryRegistry
import app.pageready.PageReadyGate
import app.time.ErrorReporter
import app.video.item.ChannelKey
import app.video.item.ChannelKeyEntity
import app.video.item.ShelfTile
import app.video.item.VideoItem
import io.reactivex.rxjava3.core.Observable
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.commonui.widgets.CircularObjectAdapter
import tv.rows.SectionHeaderItem
import tv.rows.ViewModelRow
import java.util.concurrent.TimeUnit

class ChannelRowManager(daoRegistry: app.channel.items.RepositoryRegistry, buildInfo: BuildInfo) {
    /**
     * Empties the hero items, pushes an empty list to itemsSubject subscribers and clears the
     * channel cache, then restarts only if the manager was running. The rows map is kept, so
     * start() rebinds the existing rows.
     */
    fun reset() {
        val wasStarted = started
        this.stop()
        items = emptyList<ChannelKey>()
        itemsSubject.accept(emptyList<ChannelKey>())
        channelsCache.clear()
        if (wasStarted) {
            this.start()
        }
    }

    fun setConfig(value: ScreenConfig) {
        config = value
        // Any config change turns off the gate's hero-ready requirement, whatever value hasHeroRow
        // holds.
        this.latch.latchConfig.requireHeroReady = false
    }

    fun setHeroEnabled(enabled: Boolean) {
        this.heroEnabled = enabled
    }

    private var rowsReady = false
    private val daoRegistry = daoRegistry
    /**
     * Stops a running manager even when value equals the current id, and never restarts it, so the
     * caller must call start() afterwards for rows to load again.
     */
    fun setScreenId(value: String) {
        if (started) {
            this.stop()
        }
        if (this.screenId == value) {
            return
        }
        this.screenId = value
        this.screenIdSubject.accept(value)
    }

    fun start() {
        if (started) {
            return
        }
        // started is set before the blank check, so a start() with no screen id leaves the manager
        // marked started with nothing subscribed; further start() calls return early until stop()
        // runs.
        started = true
        if (this.screenId.isBlank()) {
            return
        }
        synchronized(rows) {
            // stop() cleared disposables, which disposed every row's SerialDisposable; bindRow
            // sees it disposed and subscribes again through a fresh one.
            rows.values.forEach { it.bindRow() }
            watchForChanges()
        }
    }

    fun stop() {
        this.disposables.clear()
        this.latch.reset()
        // Cleared so runWhenReady queues callbacks again until the gate fires after the next
        // start.
        rowsReady = false
        started = false
    }

    fun isStarted(): Boolean {
        return started
    }

    /**
     * Runs the callback at once if the gate has fired since the last start; otherwise it waits in
     * pendingCallbacks until the init callback runs and empties the queue.
     */
    fun runWhenReady(callback: Refreshable) {
        if (rowsReady) {
            callback.refresh()
            return
        }
        pendingCallbacks.add(callback)
    }

    fun addRowListener(listener: RowsConsumer) {
        synchronized(rowListeners) {
            // A listener already registered is not added twice, so it gets each row list once.
            if (!rowListeners.contains(listener)) {
                rowListeners.add(listener)
            }
        }
    }

    fun getRowCount(): Int {
        return rows.size
    }

    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private val latch = PageReadyGate()
    private val sortComparator = DvrSegmentComparator()
    /**
     * Channel list in the order last passed to updateRows, so its indices are the row positions
     * used by the lookup methods.
     */
    private val channelsCache = ItemStore<Channel>()
    /**
     * Latest hero row items; null until the hero subscription delivers or reset() runs.
     */
    private var items: List<ChannelKey>? = null
    /**
     * Keyed by channel id; most reads and all writes happen inside synchronized(rows).
     */
    private val rows: HashMap<String, ChannelRow> = HashMap<String, ChannelRow>()
    /**
     * Publish relay: subscribers receive only lists emitted after they subscribe.
     */
    private val itemsSubject = com.jakewharton.rxrelay3.PublishRelay.create<List<ChannelKey>>()
    private var heroEnabled = false
    private var config = ScreenConfig()
    private val screenIdSubject = com.jakewharton.rxrelay3.BehaviorRelay.create<String>()
    private var screenId = ""
    private var started = false
    private val pendingCallbacks = ArrayList<Refreshable>()
    private val rowListeners = ArrayList<RowsConsumer>()
    /**
     * Holds the hero subscription; each ChannelRow has its own field of the same name.
     */
    private var rowDisposables = io.reactivex.rxjava3.disposables.SerialDisposable()
    private val buildInfo = buildInfo

    class ScreenConfig(val hasHeroRow: Boolean = true) {
        override fun hashCode(): Int {
            return if (this.hasHeroRow) 1 else 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ScreenConfig) {
                return false
            }
            return hasHeroRow == other.hasHeroRow
        }

        override fun toString(): String {
            return "ScreenConfig(hasHeroRow=" + this.hasHeroRow + ")"
        }
    }

    init {
        // Registered once per manager and runs whenever the gate reports ready.
        latch.addCallback(object : PageReadyGate.ReadyCallback {
            override fun onReady(latch: PageReadyGate) {
                rowsReady = true
                pendingCallbacks.forEach { it.refresh() }
                pendingCallbacks.clear()
            }
        })
    }


    private fun createRow(channel: Channel, isVisible: Boolean): ChannelRow {
        var heroRow: ListRow = ChannelRowFactory.INSTANCE.createRow(channel, isVisible)
        return ChannelRow(channel, heroRow, null)
    }

    /**
     * Full scan over the cached channels in order, matching by class and name. A match at index 3
     * in the second channel gives (1, 3); no match anywhere gives (-1, -1). Locks are taken rows
     * first, then the channel cache.
     */
    private fun findItemPosition(channelItem: ChannelKey): Pair<Int, Int> {
        return synchronized(rows) {
            channelsCache.read { channels ->
                var channelIndex = 0
                var index: Pair<Int, Int>? = null
                for (channel in channels) {
                    val row: ChannelRow? = rows.get(channel.id)
                    val itemIndex = row?.itemsSubject?.read { rowItems ->
                        rowItems.indexOfFirst {
                            (it::class == channelItem::class) && (it
                                .name == channelItem.name)
                        }
                    } ?: -1

                    if (itemIndex != -1) {
                        index = channelIndex to itemIndex
                        break
                    }
                    channelIndex++
                }
                index ?: (-1 to -1)
            }
        }
    }

    private fun observeRowItems(channel: Channel): Observable<List<ChannelKey>> {
        val liveItems = daoRegistry.channelItemDao.observeLiveItems(channel)
        val vodItems = daoRegistry.channelItemDao.observeVodItemsForChannel(channel)
        // combineLatest emits only after both streams have emitted once, then on every change of
        // either, always as one sorted list.
        return Observable.combineLatest(liveItems, vodItems) { live, vod ->
                val combined = ArrayList<ChannelKey>()
                combined.addAll(live)
                combined.addAll(vod)
                combined.sortedWith(sortComparator)
            }
    }

    /**
     * Looks first at the item's own channel only. The full scan runs just when both indices are
     * -1; a cached channel without the item returns, for example, (2, -1) as is.
     */
    fun findItemIndex(channelItem: ChannelKey): Pair<Int, Int> {
        return synchronized(rows) {
            // An item with no channel in the cache (a cast video) has channel "": it is looked for in every row.
            val channelId = (channelItem.channelRelation.target as? Channel)?.id ?: ""
            val row = rows.get(channelId)
            val itemIndex = row?.itemsSubject?.read { models ->
               models.indexOfFirst { it::class == channelItem::class && it.name == channelItem.name } } ?: -1
            var channelIndex = channelsCache.read { channels -> channels.indexOfFirst { it.id == channelId } }
            if (channelIndex == -1 && itemIndex == -1) {
               findItemPosition(channelItem)
            } else {
                channelIndex to itemIndex
            }
        }
    }

    private fun watchForChanges() {
        // throttleLatest passes the first list at once, then at most one every 2 seconds, keeping
        // the newest.
        val channels = observeChannels()
                .compose(ChannelItemTransformer(daoRegistry.channelItemDao))
                .throttleLatest(2L, TimeUnit.SECONDS, true)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
        val sortedChannels = channels.map { list: List<Channel> ->
            list.sortedWith { first, second -> compareValues(first.order, second.order) }
        }
        val listRows = sortedChannels.map { list: List<Channel> ->
            timber.log.Timber.Forest.d("watchForChanges -> ${list.size} rows")
            // The gate is paused before rows are rebuilt and unpaused in onListRows only after the
            // RowsReadyCallback for this exact row list is added.
            latch.paused = true
            this@ChannelRowManager.updateRows(list)
            val rowList = ArrayList<ListRow>()
            // Only channels that ended up with a row give a ListRow, in the sorted order.
            for (channel in list) {
                val listRow = rows.get(channel.id)?.listRow
                if (listRow != null) rowList.add(listRow)
            }
            latch.setChannels(list)
            rowList
        }
        val onListRows = { readyRows: List<ListRow> ->
            timber.log.Timber.Forest.d("watchForChanges -> registering callback and unlocking latch: ${readyRows.size}")
            latch.addCallback(RowsReadyCallback(readyRows))
            latch.paused = false
        }
        disposables.add(listRows.subscribe({ onListRows(it) }, { ErrorReporter.onSubscriptionError(it) }))
        // The hero stream runs only when the config has a hero row.
        if (config.hasHeroRow) {
            this.watchRowItems()
        }
    }

    /**
     * Follows only the first type-5 channel. Empty channel lists are filtered out, so the last
     * hero items stay; switchMap drops the old channel's item stream when a new list arrives, and
     * distinctUntilChanged skips equal lists. forceUnlock is true only for a non-empty list.
     */
    private fun watchRowItems() {
        if (rowDisposables.isDisposed()) {
            rowDisposables = io.reactivex.rxjava3.disposables.SerialDisposable()
        }
        val heroDisposables = rowDisposables
        val heroChannels = daoRegistry.configRepository.observeChannelsByType(this.screenId, intArrayOf(5))
                .throttleLatest(2L, TimeUnit.SECONDS, true)
        val nonEmptyChannels = heroChannels.filter { it.isNotEmpty() }
        val heroItems = nonEmptyChannels.switchMap { list: List<Channel> ->
            val channel = list.first()
            observeRowItems(channel)
        }.distinctUntilChanged()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        val onItems = { list: List<ChannelKey> ->
            latch.forceUnlock = list.isNotEmpty()
            items = list
            itemsSubject.accept(list)
        }
        heroDisposables.set(heroItems.subscribe({ onItems(it) }, { ErrorReporter.onSubscriptionError(it) }))
        // Adding the serial to the composite lets stop() dispose the hero stream with everything
        // else.
        disposables.add(rowDisposables)
    }

    // Puts the first hero channel (type 5) in front of all non-hero channels.
    private fun observeChannels(): Observable<List<Channel>> {
        val channels = daoRegistry.configRepository.observeChannelsByType(screenId, intArrayOf(0, 1, 4, 3, 6))
        val orderedChannels = channels.map<List<Channel>> { channelList: List<Channel> ->
            val updatedList = ArrayList<Channel>()
            // Only the first type-5 channel is kept; any further type-5 channels are left out of
            // the result.
            val heroChannel = channelList.firstOrNull { it.type == 5 }
            if (heroChannel != null) updatedList.add(heroChannel)
            val others: MutableCollection<Channel> = ArrayList()
            for (channel in channelList) {
                if (5 != channel.type) others.add(channel)
            }
            updatedList.addAll(others)
            updatedList
        }
        return orderedChannels
    }

    /**
     * Drops rows whose ids are no longer listed, then for each channel creates and binds a new
     * row, rebuilds one whose layout changed, or only swaps the Channel reference, keeping the
     * running subscription and adapter. For rows {a, b} and list [b, c], a is unbound and removed,
     * b kept or rebuilt, c created.
     */
    private fun updateRows(list: List<Channel>) {
        synchronized(rows) {
            val size = list.size
            val channelIds = ArrayList<String>(size)
            for (it in list) {
                channelIds.add(it.id)
            }
            val removedIds = (rows.keys.toSet().minus(channelIds.toSet()))
            removedIds.forEach { id ->
                rows.get(id)?.unbindRow()
                rows.remove(id)
            }
            for (channel in list) {
                var row = rows[channel.id]
                if (row == null) {
                    // heroEnabled is read at creation, so changing it affects only rows created
                    // later.
                    row = createRow(channel, heroEnabled)
                    row.bindRow()
                    rows[channel.id] = row
                } else if (row.channel.layout != channel.layout) {
                    row.unbindRow()
                    row = createRow(channel, heroEnabled)
                    row.bindRow()
                    rows[channel.id] = row
                } else {
                    row.channel = channel
                }
                // Header text is refreshed on every pass, whichever of the three cases ran.
                var header = row.listRow.headerItem
                if (header is ViewModelRow) {
                    header.viewModel.setTitle(channel.title)
                    header.viewModel.setDescription(channel.description)
                }
            }
            // The cache is replaced last, only once the map matches the new list.
            channelsCache.replaceAll(list)
        }
    }

    /**
     * Carries the ListRows of one channel emission. Delivers them to every listener, logging and
     * skipping one that throws, then unregisters itself so it runs once.
     */
    inner class RowsReadyCallback(listRows: List<ListRow>) : PageReadyGate.ReadyCallback {
        private val rows: List<ListRow> = listRows
        override fun onReady(latch: PageReadyGate) {
            synchronized(rowListeners) {
                timber.log.Timber.Forest.d("RowsReady callback number of rows -> %s", rows.size)
                rowListeners.forEach {
                    try {
                        it.onRowsChanged(rows)
                    } catch (e: Exception) {
                        timber.log.Timber.Forest.e(e, "Unable to call row change listener")
                    }
                }
            }
            latch.removeCallback(this)
        }
    }

    fun getScreenId(): String {
        return this.screenId
    }

    fun removeRowListener(listener: RowsConsumer) {
        synchronized(rowListeners) {
            rowListeners.remove(listener)
        }
    }

    /**
     * Returns a copy of the row's items, empty when the channel has no row; the cast needs the
     * target to be a Channel.
     */
    fun collectRowItems(channelItem: ChannelKey): List<ChannelKey> {
        val list = ArrayList<ChannelKey>()
        synchronized(rows) {
            val channelId = (channelItem.channelRelation.target as Channel).id
            rows.get(channelId)?.itemsSubject?.forEach { list.add(it) }
        }
        return list
    }

    fun getItemsObservable(): Observable<List<ChannelKey>> {
        return itemsSubject
    }

    /**
     * Null when position is outside the cache, the channel has no row, or index is outside its
     * items.
     */
    fun getItemAt(position: Int, index: Int): ChannelKey? {
        return channelsCache.read { list ->
            list.getOrNull(position)
                ?.let { channel -> rows.get(channel.id)?.itemsSubject?.read { it.getOrNull(index) } }
        }
    }

    /**
     * Returns the row's live store, not a copy, so later replaceAll calls show through it.
     */
    fun getRowItemsAt(position: Int): ItemStore<ChannelKey>? {
        return channelsCache.read { list ->
            list.getOrNull(position)?.let { channel ->
                rows[channel.id]?.itemsSubject
            }
        }
    }

    /**
     * Preference order: autoplay LiveItem among hero items, then the first VideoItem among them,
     * then the heroItem of the first cached channel whose row has items. With hero items [tag,
     * vodX], vodX wins over any row's hero.
     */
    fun findHeroItem(): VideoItem? {
        return synchronized(rows) {
            val autoplayItem = items?.firstOrNull { it is LiveItem && it.isAutoplay }
            var heroItem = autoplayItem as VideoItem?
            val channel = channelsCache.read { channels ->
                channels.firstOrNull { (rows.get(it.id)?.itemsSubject?.size() ?: 0) > 0 }
            }
            val item = if (channel != null) rows[channel.id]?.heroItem else null
            if (heroItem == null) {
                heroItem = items?.firstOrNull { it is VideoItem } as? VideoItem
            }
            heroItem ?: item
        }
    }

    /**
     * One per channel; owns its item store, its own SerialDisposable and the hero item picked from
     * its items.
     */
    inner class ChannelRow(
        channel: Channel,
        listRow: ListRow,
        heroItem: VideoItem?
    ) {
        private fun combineRowSources(): Observable<List<ChannelKey>> {
            val liveItems = daoRegistry.channelItemDao.observeLiveItems(channel)
            val dvrSegments = daoRegistry.channelItemDao.observeDvrSegments(channel)
            val vodItems = daoRegistry.channelItemDao.observeVodItemsForChannel(channel)
            val promoLinks = daoRegistry.channelItemDao.observePromoLinks(channel)
            val actionItems = this.combineLiveSources()
            val tagItems = this.combineTagSources()
            // combineLatest waits until all six streams have emitted once. sortedWith is stable,
            // so items the comparator ties keep the order live, dvr, vod, promo, actions, tags.
            return Observable.combineLatest(liveItems, dvrSegments, vodItems, promoLinks, actionItems, tagItems) { live, dvr, vod, promo, actions, tags ->
                val combined = ArrayList<ChannelKey>()
                combined.addAll(live)
                combined.addAll(dvr)
                combined.addAll(vod)
                combined.addAll(promo)
                combined.addAll(actions)
                combined.addAll(tags)
                combined.sortedWith(sortComparator)
            }
        }

        private fun combineLiveSources(): Observable<List<ChannelKeyEntity>> {
            val signInActions = daoRegistry.channelItemDao.observeSignInActions(channel)
            val showInfoActions = daoRegistry.channelItemDao.observeShowInfoActions(channel)
            val toggleActions = daoRegistry.channelItemDao.observeToggleActions(channel)
            return Observable.combineLatest(signInActions, showInfoActions, toggleActions) { signIn, showInfo, toggle ->
                val combined = ArrayList<ChannelKeyEntity>()
                combined.addAll(signIn)
                combined.addAll(showInfo)
                combined.addAll(toggle)
                combined
            }
        }

        private fun combineTagSources(): Observable<List<ShelfTile>> {
            val circleTags = daoRegistry.channelItemDao.observeCircleTags(channel)
            val leagueTags = daoRegistry.channelItemDao.observeLeagueTags(channel)
            return Observable.combineLatest(circleTags, leagueTags) { circle, league ->
                val combined = ArrayList<ShelfTile>()
                combined.addAll(circle)
                combined.addAll(league)
                combined
            }
        }

        private fun updateHeroItem() {
            // Same rule as findHeroItem: an autoplay LiveItem first, otherwise the first
            // VideoItem, otherwise null.
            var item = itemsSubject.read { list -> list.firstOrNull { it is LiveItem && it.isAutoplay } }
            if (item == null) {
                item = itemsSubject.read { list -> list.firstOrNull { it is VideoItem } }
            }
            heroItem = item as VideoItem?
        }

        fun bindRow() {
            if (rowDisposables.isDisposed()) {
                rowDisposables = io.reactivex.rxjava3.disposables.SerialDisposable()
            }
            // SerialDisposable.set disposes the subscription it held, so repeated bindRow calls
            // leave one active subscription per row.
            rowDisposables.set(subscribeItemChanges())
            disposables.add(rowDisposables)
        }

        fun unbindRow() {
            // A disposed serial makes the next bindRow create a fresh one.
            rowDisposables.dispose()
            disposables.delete(rowDisposables)
        }

        private fun subscribeItemChanges(): io.reactivex.rxjava3.disposables.Disposable {
            val rowSources = this.combineRowSources()
            // Empty lists are dropped, so a row whose sources all become empty keeps its previous
            // items.
            val nonEmptySources = rowSources.filter { it.isNotEmpty() }
            val throttledSources = nonEmptySources.throttleLatest(2L, TimeUnit.SECONDS, true)
            val storedSources = throttledSources.map { list: List<ChannelKey> ->
                Trace.beginSection("Row-watchForChannelItemChanges:map")
                try {
                    // Store and hero item update on the computation thread before the adapter
                    // updates on the main thread, so lookups can see new items before they appear
                    // on screen.
                    itemsSubject.replaceAll(list)
                    updateHeroItem()
                } finally {
                    Trace.endSection()
                }
                list
            }
            val subscribedSources = storedSources.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
            val observedSources = subscribedSources.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            return observedSources.subscribe({ list: List<ChannelKey> ->
                Trace.beginSection("Row-setItems")
                try {
                    val adapter = listRow.adapter
                    if (adapter is ArrayObjectAdapter) {
                        // The ChannelDiffCallback lets setItems apply per-item changes rather than
                        // replacing the whole list.
                        adapter.setItems(list, updateState)
                    } else if (adapter is SectionHeaderItem) {
                        val circularAdapter: CircularObjectAdapter = adapter
                        circularAdapter.setItems(list)
                    }
                    // Called after every delivery, not only the first.
                    latch.markChannelReady(channel)
                    if (buildInfo.isDebug) {
                        timber.log.Timber.Forest.d("#screen channel %s size %s", channel.id, itemsSubject.size())
                    }
                } finally {
                    Trace.endSection()
                }
            }, { ErrorReporter.onSubscriptionError(it) })
        }

        /**
         * Replaced by updateRows when the layout is unchanged; streams built at bind time keep the
         * Channel they were created with.
         */
        var channel: Channel = channel

        val listRow: ListRow = listRow

        var heroItem: VideoItem? = heroItem
            get() = field

            private set

        private var rowDisposables = io.reactivex.rxjava3.disposables.SerialDisposable()
        val itemsSubject = ItemStore<ChannelKey>()
        private val updateState = ChannelDiffCallback()
    }
}
