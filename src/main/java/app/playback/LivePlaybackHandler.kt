/*
 * Prepares a live item for playback. deliverResult refreshes the item's event status on the io
 * scheduler and, for a post-event item, loads its replacement video from the repository. It then
 * picks a resolver path on the main thread. A restricted item whose active video is not itself
 * first runs through PlainResolverCallback, whose success triggers resolveLiveItem.
 * LiveResolverCallback builds the reporting data, loads the player configuration and passes both
 * to PlaybackCallback.onPlaybackReady. Both deliverResult and cancel clear the shared disposables,
 * so at most one pending refresh is kept.
 */
package app.playback

import app.channel.items.RepositoryRegistry
import app.config3.UvpPlayerController
import timber.log.Timber
import reporting.VideoReportingData
import resolver.ResolverCallback
import resolver.UriContext
import resolver.VideoResolverProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.settings.AppSettings
import app.tasks2.PlaybackData
import app.tasks2.ResultCallback
import app.time.ActionNotifier
import app.time.ErrorReporter
import app.video.item.VideoItem
import auth.AuthTokenStore
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import mvpd.MvpdAuthStore
import player.ads.VideoResourceLoader
import video.playback.PlaybackCallback

class LivePlaybackHandler(
    val appSettings: AppSettings,
    val accessSettings: AuthTokenStore,
    val passSettings: MvpdAuthStore,
    private val daoRegistry: RepositoryRegistry,
    private val videoResolverProvider: VideoResolverProvider,
    private val videoConfigurationProvider: VideoResourceLoader
) : ResultCallback {

    private val disposables = CompositeDisposable()

    override fun deliverResult(playbackData: PlaybackData, callback: PlaybackCallback?) {
        // Disposes a refresh from an earlier call that is still running, so its result can no
        // longer reach resolvePlayback. clear, unlike dispose, leaves the container usable for the
        // next subscription.
        disposables.clear()
        // The live-state refresh and the repository lookup run on the io scheduler, and
        // resolvePlayback on the main one. A non-LiveItem fails the cast and goes to ErrorReporter.
        Single.just(playbackData)
            .subscribeOn(Schedulers.io())
            .map { item ->
                // Refresh the live state and load the post-event video
                item.videoItem.apply {
                    (this as LiveItem).updateEventStatus(ActionNotifier.timestamp(System.currentTimeMillis()))
                    if ("post" == this.eventStatus) {
                        // Null when the id is not in the channel item DAO; selectPlaybackItem
                        // then falls back to the live item.
                        this.postEventVideo = findContentItem(this.postEventVideoId)
                    }
                }
                // The same PlaybackData is passed on. Its videoItem has been changed in place.
                item
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { resolvePlayback(it, callback) },
                { ErrorReporter.onSubscriptionError(it) }
            )
            .apply { disposables.add(this) }
    }

    override fun cancel() {
        disposables.clear()
    }

    private fun findContentItem(id: String): VideoItem? {
        // blockingGet blocks the calling thread. It is only called from the io-scheduler map step,
        // not from the main thread. The same id is passed for both lookup arguments.
        return daoRegistry.getChannelItemDao().observeVodItemByTracking(id, id).blockingGet()
    }

    private fun resolvePlayback(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.videoItem as LiveItem

        when {
            // A null active video also counts as different from the live item here, so a
            // restricted item with no active video takes the plain path too.
            liveItem.isRestricted && liveItem.resolveActiveVideo() != liveItem ->
                resolvePlainItem(playbackData, callback)

            else ->
                resolveLiveItem(playbackData, callback)
        }
    }

    private fun resolvePlainItem(playbackData: PlaybackData, callback: PlaybackCallback?) {
        // Resolves the live item itself, not its active video.
        videoResolverProvider.resolverFor(playbackData.videoItem).resolve(
            PlainResolverCallback(
                playbackData,
                callback
            )
        )
    }

    private fun resolveLiveItem(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.videoItem as LiveItem
        // Falls back to the live item when no active video is returned.
        val resolvedItem = liveItem.resolveActiveVideo() ?: liveItem

        videoResolverProvider.resolverFor(resolvedItem).resolve(
            LiveResolverCallback(
                playbackData,
                callback
            )
        )
    }

    /**
     * Open so that LiveResolverCallback keeps this error routing: a warning becomes onError, and
     * authorization or unknown failures are logged and become onFailure.
     */
    private open inner class PlainResolverCallback(
        private val playbackData: PlaybackData,
        private val callback: PlaybackCallback?
    ) : ResolverCallback {
        override fun onWarning(t: Throwable) {
            callback?.onError(t)
        }

        override fun onAuthorizationFailure(t: Throwable) {
            Timber.e(t, "AuthZ failure")
            callback?.onFailure(t)
        }

        override fun onUnknownFailure(t: Throwable) {
            Timber.e(t, "Unknown failure")
            callback?.onFailure(t)
        }

        override fun loadVideoConfig(uriContext: UriContext): Single<UvpPlayerController.VideoConfig> {
            Timber.d("--->URL: ${uriContext.uri}")
            return Single.just(videoConfigurationProvider.createResourceConfiguration())
        }

        /**
         * A successful plain pass starts the live pass, which produces the configuration that
         * reaches the callback.
         */
        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            resolveLiveItem(playbackData, callback)
        }
    }


    private inner class LiveResolverCallback(
        private val playbackData: PlaybackData,
        private val callback: PlaybackCallback?
    ) : PlainResolverCallback(playbackData, callback) {
        private lateinit var videoContextData: VideoReportingData
        /**
         * Chosen when the callback is constructed, which is after deliverResult has refreshed the
         * event status and the post-event video.
         */
        private val item = selectPlaybackItem(playbackData)

        private fun selectPlaybackItem(playbackData: PlaybackData): VideoItem {
            (playbackData.videoItem as LiveItem).apply {
                // For example, eventStatus "pre" selects preEventVideo, "post" selects
                // postEventVideo, and any other status selects the live item. A null selection
                // falls back to the live item.
                val selected = when (eventStatus) {
                    "pre" -> {
                        Timber.d("PreEvent: ---> %s", preEventVideo)
                        preEventVideo
                    }
                    "post" -> postEventVideo
                    else -> this
                }
                return selected ?: this
            }
        }

        override fun loadVideoConfig(uriContext: UriContext): Single<UvpPlayerController.VideoConfig> {
            Timber.d("--->URL: ${uriContext.uri}")
            // Overwrites the selected item's url with the resolved URI before it is used for
            // reporting and resource loading.
            item.url = uriContext.uri.toString()
            // videoContextData is lateinit and is only assigned here. onVideoConfigLoaded reads
            // it, so it relies on this method having run first.
            videoContextData = VideoReportingData(
                item,
                playbackData.trigger,
                passSettings,
                accessSettings,
                appSettings,
                false,
                playbackData.pageId,
                false,
                uriContext.uri.path,
                VideoReportingData.create(playbackData.videoItem as LiveItem),
                null, null, null, null
            )

            val channelOptional = playbackData.videoItem.channelRelation
            // Channel title and order are only filled in when the item has a channel relation.
            if (!channelOptional.isNull) {
                val channel = channelOptional.target as Channel
                videoContextData.channelTitle = channel.title
                videoContextData.channelOrder = channel.order
            }
            videoContextData.playerSettings.apply {
                setOffline(appSettings.isCaptionsEnabled)
            }
            return videoConfigurationProvider.getResourceData(item, videoContextData)
        }

        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            // Passes the original PlaybackData, not the selected item, together with the reporting
            // data built in loadVideoConfig.
            callback?.onPlaybackReady(playbackData, videoContextData, videoConfig)
        }
    }
}
