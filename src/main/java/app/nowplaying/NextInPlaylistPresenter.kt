/*
 * Starts playback of a live item again when its event status changes while that item is the active
 * video. The active-video callback stores the item and clears old subscriptions. While attached, a
 * live item gets a subscription to the channel item DAO's sorted live items for the same name,
 * page and channel. Each fresh first item is compared by event status with the stored item, and a
 * real change is sent to the PlaybackController. setAttached disposes everything on detach and, on
 * a later attach, rebuilds the subscription from the stored item.
 */
package app.nowplaying

import analytics.tracking.AnalyticsTracker
import app.activevideo.ActiveVideo
import app.activevideo.ActiveVideoListener
import app.channel.items.RepositoryRegistry
import app.time.ErrorReporter
import app.video.playback.PlaybackData
import playback.PlaybackController
import playback.filter.VideoSelectionTrigger
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.renvivex.common.data.entities.page.items.LiveItem

class NextInPlaylistPresenter(val pipeline: PlaybackController,
                              private val daoRegistry: RepositoryRegistry,
                              val analyticsTracker: AnalyticsTracker) : ActiveVideoListener {

    /**
     * Replaced rather than reused after a detach, because a disposed CompositeDisposable disposes
     * anything added to it at once.
     */
    private var disposables = CompositeDisposable()
    private var attached = false
    /**
     * Kept even while detached, so that attaching again can subscribe for the same item.
     */
    private var metaData: ActiveVideo? = null

    override fun onActiveVideoChanged(activeVideo: ActiveVideo?) {
        // Cleared before the attach check, so the previous item's subscription stops even while
        // detached.
        disposables.clear()
        this.metaData = activeVideo

        if (!attached) {
            return
        }

        onMetaDataChanged(activeVideo)
    }

    fun setAttached(attached: Boolean) {
        this.attached = attached
        if (attached) {
            // A new container is built and the stored item replayed only when the old one was
            // disposed, which happens on detach.
            if (disposables.isDisposed()) {
                disposables = CompositeDisposable()
                onMetaDataChanged(metaData)
            }
        } else {
            if (!disposables.isDisposed()) {
                // Dispose rather than clear, so that setAttached(true) sees isDisposed and
                // subscribes again.
                disposables.dispose()
            }
        }
    }

    private fun onMetaDataChanged(activeVideo: ActiveVideo?) {
        disposables.clear()

        // A null video or a non-live item leaves nothing subscribed, because the clear above
        // already ran.
        if (activeVideo?.videoItem is LiveItem) {
            fetchFreshItem(activeVideo)
        }
    }

    /**
     * Example: old "pre" and new "active" gives true, old "active" and new "post" gives true, old
     * "active" and new "pre" gives false, and equal statuses give false.
     */
    private fun hasStateChanged(nuItem: LiveItem, oldItem: LiveItem): Boolean {

        // An item going from "active" back to "pre" is not treated as a state change
        if ("active" == oldItem.eventStatus) {
            if ("pre" == nuItem.eventStatus) {
                return false
            }
        }

        return nuItem.eventStatus != oldItem.eventStatus
    }

    private fun fetchFreshItem(activeVideo: ActiveVideo) {
        val oldItem = activeVideo.videoItem as LiveItem
        // The query runs on the io scheduler. Empty results are dropped, and the head of each
        // sorted list is taken as the fresh item.
        disposables.add(daoRegistry.channelItemDao.observeLiveItemsSorted(oldItem.name, activeVideo.pageId, oldItem.channelRelation.target?.id)
                .subscribeOn(Schedulers.io())
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .subscribe({ freshVideoItem: LiveItem ->
                    val currentItem = activeVideo.videoItem as (LiveItem)
                    // The comparison is against the item held by the captured ActiveVideo, not
                    // against the previous emission.
                    if (hasStateChanged(freshVideoItem, currentItem)) {
                        // The fresh item is played with the NEXT_IN_PLAYLIST trigger, the
                        // tracker's session id and the original page id.
                        pipeline.play(PlaybackData(freshVideoItem,
                                false,
                                analyticsTracker.sessionId,
                                VideoSelectionTrigger.NEXT_IN_PLAYLIST,
                                activeVideo.pageId))
                    }
                }, { ErrorReporter.onSubscriptionError(it) }))
    }
}
