package app.nowplaying

import app.activevideo.ActiveVideo
import app.activevideo.ActiveVideoListener
import app.channel.items.RepositoryRegistry
import app.home.HomeViewModel
import rx.observers.AbstractMaybeObserver
import app.resources2.ResourceIds
import app.time.ActionNotifier
import app.time.ErrorReporter
import app.time.ResourceRepository
import app.video.item.VideoItem
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.Page
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import disposal.DisposableGroup
import mainthread.MainSchedulers
import reactive.ValueStream
import schedulers.IoSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Binds the active video's metadata to the home view model, and keeps a live item's labels current
 * while attached.
 */
class NowPlayingPresenter(private val resourceRepository: ResourceRepository,
                          private val viewModel: HomeViewModel,
                          private val daoRegistry: RepositoryRegistry)
    : ActiveVideoListener {

    /**
     * Formats times such as "3:05 PM" in the device locale. The live item's eventStart is in
     * seconds, so it is multiplied by 1000 below to get milliseconds for Date.
     */
    private val timeFormatter = SimpleDateFormat("h:mm a", Locale.getDefault())

    /**
     * A disposed group is replaced on the next attach rather than reused.
     */
    private var disposables = DisposableGroup()
    private var attached = false

    /**
     * Kept while detached so that attaching again can resubscribe to the latest item.
     */
    private var currentItem: VideoItem? = null

    override fun onActiveVideoChanged(activeVideo: ActiveVideo?) {
        setCurrentItem(activeVideo?.videoItem)
    }

    /**
     * Attaching resubscribes only when the group was disposed, so a repeated true adds no
     * duplicate subscriptions. Detaching stops live-item updates as well.
     */
    fun setAttached(attached: Boolean) {
        this.attached = attached

        if (attached) {
            if (disposables.isDisposed()) {
                disposables = DisposableGroup()
                subscribeCurrentItem(currentItem)
            }
        } else {
            if (!disposables.isDisposed()) {
                disposables.dispose()
            }
        }
    }

    /**
     * The item is always stored, but it is only bound while attached.
     */
    private fun setCurrentItem(videoItem: VideoItem?) {
        currentItem = videoItem
        if (attached) {
            subscribeCurrentItem(videoItem)
        }
    }

    private fun subscribeCurrentItem(videoItem: VideoItem?) {
        // Drops the previous item's subscriptions, including its live observation. A null item
        // leaves the view model showing its last values.
        disposables.clear()
        if (videoItem == null) {
            return
        }

        val disposable = ValueStream.just(NowPlayingMetaData(videoItem))
                .map {
                    var newMetaData = it
                    val item = it.videoItem

                    // For live items in the "post" state, show the post-event item instead when it is available
                    if (item is LiveItem && "post" == item.state) {
                        // When the post-event item is not found, the live item itself is bound.
                        val postEventItem = daoRegistry.profileRepository.findItemById(item.postEventVideoId)
                        if (null != postEventItem) {
                            newMetaData = NowPlayingMetaData(postEventItem, it.page, it.channel)
                        }
                    }

                    newMetaData
                }
                .map {
                    val channel = it.videoItem.channelRelation.target
                    val channelId = channel?.id
                    val parentPageId = it.page?.id
                    // The channel is looked up only when both ids are non-blank; otherwise it
                    // stays null.
                    if (channelId != null && channelId.isNotBlank() && parentPageId != null && parentPageId.isNotBlank()) {
                        it.channel = daoRegistry.configRepository.findChannel(parentPageId, channelId)
                    }

                    it
                }
                .subscribeWith(object : AbstractMaybeObserver<NowPlayingMetaData>(disposables) {
                    override fun handleValue(t: NowPlayingMetaData) {

                        onMetaDataBound(t)

                        // Live updates follow the item passed in, even when a post-event item was
                        // bound instead.
                        if (videoItem is LiveItem) {
                            observeLiveItem(videoItem)
                        }
                    }

                    override fun handleError(e: Throwable) {
                        ErrorReporter.onSubscriptionError(e)
                    }
                })

        disposables.add(disposable)
    }

    private fun onMetaDataBound(metaData: NowPlayingMetaData) {
        bindMetaData(metaData)
    }

    /**
     * Item types other than these three only get their headline set. VOD and DVR items bind
     * identically, and with no channel the subtitle is just "____".
     */
    private fun bindMetaData(metaData: NowPlayingMetaData) {
        with(viewModel) {
            val videoItem = metaData.videoItem
            setHeadline(videoItem.headline)
            when (videoItem) {
                is VodItem -> {
                    setDuration(videoItem.durationAsSeconds)

                    setLive(false)
                    val channelSubtitle = metaData.channel?.title ?: ""
                    setSubtitle("__${channelSubtitle}__")
                    setDescription("")
                    setTitle(videoItem.headline)
                    setTimeVisible(false)
                }
                is DvrSegmentItem -> {
                    setDuration(videoItem.durationAsSeconds)

                    setLive(false)
                    val channelSubtitle = metaData.channel?.title ?: ""
                    setSubtitle("__${channelSubtitle}__")
                    setDescription("")
                    setTitle(videoItem.headline)
                    setTimeVisible(false)
                }
                is LiveItem -> {
                    setLive(true)
                    bindLiveItem(videoItem)
                }
            }
        }
    }

    private fun bindLiveItem(item: LiveItem) {
        with(viewModel) {

            // Live-linear items show the segment title (or the headline when blank) and always the live badge
            val isLinear = "live-linear" == item.classification
            if (isLinear) {
                setSubtitle("")
                // Linear items use the id as the title and clear the subtitle.
                setTitle(item.id)
                val segmentTitle = item.segmentTitle
                val description = if (segmentTitle.isBlank()) item.headline else segmentTitle
                setDescription(description)
                setBadgeText(resourceRepository.getString(ResourceIds.LIVE))
                setTimeVisible(false)
            } else {
                // Neither the prefix nor the id is used in the subtitle if blank
                val authorId = when {
                    // For example, prefix "News" and id "A1" give "__News__ • A1".
                    !item.prefix.isBlank() && !item.id.isBlank() -> {
                        "__${item.prefix}__ \u2022 ${item.id}"
                    }
                    !item.prefix.isBlank() -> "__${item.prefix}__"
                    !item.id.isBlank() -> item.id
                    else -> ""
                }

                setSubtitle(authorId)
                setTitle(item.headline)
                setDescription(item.description)

                // The start time is shown only once the event has started.
                if (ActionNotifier.hasEventStarted(item.eventStart)) {
                    setTimeVisible(true)

                    val timeLabel = timeFormatter.format(Date(item.eventStart * 1000))
                    setTimeLabel(timeLabel)
                } else {
                    setTimeVisible(false)
                }

                // Any state not listed here falls back to the live badge.
                val resourceId = when (item.state) {
                    "pre" -> ResourceIds.PRE
                    "active" -> ResourceIds.LIVE
                    "post" -> ResourceIds.POST
                    else -> ResourceIds.LIVE
                }
                setBadgeText(resourceRepository.getString(resourceId))
            }
        }
    }

    /**
     * Empty results are skipped, identical consecutive lists are ignored and only the first item
     * is used. The one-second debounce binds just the last of a burst, on the main thread.
     */
    private fun observeLiveItem(item: LiveItem) {
        val name = item.name
        val pageSlug = item.channelRelation.target?.parentPage?.target?.id
        val channelSlug = item.channelRelation.target?.id
        val disposable = daoRegistry.profileRepository.observeLiveItems(name, pageSlug, channelSlug)
                .subscribeOn(IoSchedulers.computation())
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
                .map { it.first() }
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(MainSchedulers.mainThread())
                .subscribe({ bindLiveItem(it) }, { ErrorReporter.onSubscriptionError(it) })
        disposables.add(disposable)
    }

    /**
     * Equality and hash cover all three fields. Because channel is mutable, assigning it changes
     * the hash.
     */
    class NowPlayingMetaData(val videoItem: VideoItem, val page: Page? = null, var channel: Channel? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NowPlayingMetaData) return false

            if (videoItem != other.videoItem) return false
            if (page != other.page) return false
            if (channel != other.channel) return false

            return true
        }

        override fun hashCode(): Int {
            var result = videoItem.hashCode()
            result = 31 * result + (page?.hashCode() ?: 0)
            result = 31 * result + (channel?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "NowPlayingMetaData(videoItem=$videoItem, page=$page, channel=$channel)"
    }
}
