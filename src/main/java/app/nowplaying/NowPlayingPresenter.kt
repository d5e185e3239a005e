/*
 * Fills the HomeViewModel's now-playing fields (headline, subheadline, tagline, summary, badge,
 * banner, duration) from the active video item. A new active video is stored and, while attached,
 * run through a Single. For a live item in the "post" state, the Single may swap in its post-event
 * item, and it resolves the item's channel from the config repository. The result is then bound to
 * the view model. When the bound item is the live item that was passed in, a debounced DAO
 * subscription keeps rebinding its live fields on the main thread. setAttached disposes all
 * subscriptions on detach and replays the stored item on the next attach.
 */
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
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NowPlayingPresenter(private val resourceRepository: ResourceRepository,
                          private val viewModel: HomeViewModel,
                          private val daoRegistry: RepositoryRegistry)
    : ActiveVideoListener {

    /**
     * Formats times as hour, minute and AM/PM in the device locale. For example, 15:05 becomes
     * "3:05 PM".
     */
    private val timeFormatter = SimpleDateFormat("h:mm a", Locale.getDefault())

    private var disposables = CompositeDisposable()
    private var attached = false

    /**
     * Stored whether or not the presenter is attached, so that attaching can bind it later.
     */
    private var currentItem: VideoItem? = null

    override fun onActiveVideoChanged(activeVideo: ActiveVideo?) {
        // A null active video stores null, which only clears subscriptions and leaves the view
        // model as it was.
        setCurrentItem(activeVideo?.videoItem)
    }

    fun setAttached(attached: Boolean) {
        this.attached = attached

        if (attached) {
            // This mirrors NextInPlaylistPresenter: the container is rebuilt only after a detach
            // has disposed it.
            if (disposables.isDisposed()) {
                disposables = CompositeDisposable()
                subscribeCurrentItem(currentItem)
            }
        } else {
            if (!disposables.isDisposed()) {
                disposables.dispose()
            }
        }
    }

    private fun setCurrentItem(videoItem: VideoItem?) {
        currentItem = videoItem
        // While detached the item is only stored, and setAttached(true) binds it later.
        if (attached) {
            subscribeCurrentItem(videoItem)
        }
    }

    private fun subscribeCurrentItem(videoItem: VideoItem?) {
        // Clearing stops the previous item's lookup and its live observer before anything new is
        // added.
        disposables.clear()
        if (videoItem == null) {
            return
        }

        // Single.just is used with no subscribeOn, so the DAO and config lookups in the maps run
        // on the thread that subscribes.
        val disposable = Single.just(NowPlayingMetaData(videoItem))
                .map {
                    var newMetaData = it
                    val item = it.videoItem

                    // For live items in the "post" state, show the post-event item instead when it is available
                    if (item is LiveItem && "post" == item.eventStatus) {
                        // If no item matches the post-event id, the original live item stays in
                        // the metadata.
                        val postEventItem = daoRegistry.channelItemDao.findItemById(item.postEventVideoId)
                        if (null != postEventItem) {
                            // The replacement metadata copies page and channel from the original
                            // wrapper.
                            newMetaData = NowPlayingMetaData(postEventItem, it.page, it.channel)
                        }
                    }

                    newMetaData
                }
                .map {
                    val channel = it.videoItem.channelRelation.target
                    val channelId = channel?.id
                    // The page id falls back to the channel's parent page when the metadata has no
                    // page.
                    val parentPageId = it.page?.id ?: channel?.parentPage?.target?.id
                    // The channel is looked up only when both ids are non-null and non-blank.
                    // Otherwise it stays null, and the subtitle shows an empty title.
                    if (channelId != null && channelId.isNotBlank() && parentPageId != null && parentPageId.isNotBlank()) {
                        it.channel = daoRegistry.configRepository.findChannel(parentPageId, channelId)
                    }

                    it
                }
                .subscribeWith(object : AbstractMaybeObserver<NowPlayingMetaData>(disposables) {
                    override fun handleValue(t: NowPlayingMetaData) {

                        onMetaDataBound(t)

                        // Live updates follow the item passed in, only when that item itself was
                        // bound.
                        if (videoItem is LiveItem && t.videoItem === videoItem) {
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

    private fun bindMetaData(metaData: NowPlayingMetaData) {
        with(viewModel) {
            val videoItem = metaData.videoItem
            setHeadline(videoItem.headline)
            // VOD and DVR items bind the same way. Other item types only get the headline.
            when (videoItem) {
                is VodItem -> {
                    setDuration(videoItem.durationAsSeconds.toLong())

                    setLiveIndicatorVisible(false)
                    // Example: a channel titled "News" gives "__News__", and no channel gives
                    // "____".
                    val channelSubtitle = metaData.channel?.title ?: ""
                    setSubheadline("__${channelSubtitle}__")
                    setSummary("")
                    setTagline(videoItem.headline)
                    setBannerVisible(false)
                }
                is DvrSegmentItem -> {
                    setDuration(videoItem.durationAsSeconds.toLong())

                    setLiveIndicatorVisible(false)
                    val channelSubtitle = metaData.channel?.title ?: ""
                    setSubheadline("__${channelSubtitle}__")
                    setSummary("")
                    setTagline(videoItem.headline)
                    setBannerVisible(false)
                }
                is LiveItem -> {
                    setLiveIndicatorVisible(true)
                    bindLiveItem(videoItem)
                }
            }
        }
    }

    private fun bindLiveItem(item: LiveItem) {
        with(viewModel) {

            // Live-linear items show the segment title (or the headline when blank) and always the live badge
            val isLinear = "live-linear" == item.classification
            // Live-linear items use the name as tagline and always the LIVE badge, and they never
            // show the banner or the start time.
            if (isLinear) {
                setSubheadline("")
                setTagline(item.name)
                val segmentTitle = item.segmentTitle
                // Example: a blank segment title with headline "Evening" gives summary "Evening".
                val description = if (segmentTitle.isBlank()) item.headline else segmentTitle
                setSummary(description)
                setBadgeText(resourceRepository.getString(ResourceIds.LIVE))
                setBannerVisible(false)
            } else {
                // Neither the prefix nor the id is used in the subtitle if blank
                val authorId = when {
                    // Example: prefix "A" and name "B" give "__A__ • B", prefix only gives
                    // "__A__", name only gives "B", and both blank give "".
                    !item.prefix.isBlank() && !item.name.isBlank() -> {
                        "__${item.prefix}__ \u2022 ${item.name}"
                    }
                    !item.prefix.isBlank() -> "__${item.prefix}__"
                    !item.name.isBlank() -> item.name
                    else -> ""
                }

                setSubheadline(authorId)
                setTagline(item.headline)
                setSummary(item.description)

                // The banner and formatted start time show only when ActionNotifier reports that
                // the event has started. Otherwise the banner is hidden and the metadata text is
                // left unchanged.
                if (ActionNotifier.hasEventStarted(item.eventStart)) {
                    setBannerVisible(true)

                    // eventStart is multiplied by 1000 to get milliseconds. For example, 60
                    // becomes 60000.
                    val timeLabel = timeFormatter.format(Date(item.eventStart * 1000))
                    setMetadataText(timeLabel)
                } else {
                    setBannerVisible(false)
                }

                // Any status other than "pre", "active" or "post" falls back to the LIVE label.
                val resourceId = when (item.eventStatus) {
                    "pre" -> ResourceIds.PRE
                    "active" -> ResourceIds.LIVE
                    "post" -> ResourceIds.POST
                    else -> ResourceIds.LIVE
                }
                setBadgeText(resourceRepository.getString(resourceId))
            }
        }
    }

    private fun observeLiveItem(item: LiveItem) {
        val name = item.name
        // The page id comes from the channel's parent page, not from the ActiveVideo's page id.
        val pageSlug = item.channelRelation.target?.parentPage?.target?.id
        val channelSlug = item.channelRelation.target?.id
        // Repeated equal lists are skipped before the head is taken. Debounce keeps only the last
        // item of a burst within one second. Only the live fields are rebound, so headline and
        // duration stay as first bound.
        val disposable = daoRegistry.channelItemDao.observeLiveItemsSorted(name, pageSlug, channelSlug)
                .subscribeOn(Schedulers.computation())
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
                .map { it.first() }
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bindLiveItem(it) }, { ErrorReporter.onSubscriptionError(it) })
        disposables.add(disposable)
    }

    /**
     * channel is a var so that the second map can fill it in place. Equality and hash cover all
     * three fields.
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
            // Uses the usual 31-multiplier combination, with a null field contributing 0.
            result = 31 * result + (page?.hashCode() ?: 0)
            result = 31 * result + (channel?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "NowPlayingMetaData(videoItem=$videoItem, page=$page, channel=$channel)"
    }
}
