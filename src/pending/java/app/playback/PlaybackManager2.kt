package app.playback

import app.channel.items.RepositoryRegistry
import app.config3.UvpPlayerController
import timber.log.Timber
import app.reporting.VideoReportingData
import app.resolver.ResolverCallback
import app.resolver.UriContext
import app.resolver.VideoResolverProvider
import app.rx.IoSchedulers
import app.settings.AppSettings
import app.tasks2.PlaybackData
import app.tasks2.ResultCallback
import app.time.ActionNotifier
import app.time.ErrorReporter
import app.video.item.VideoItem
import auth.AuthTokenStore
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import mvpd.MvpdAuthStore
import player.ads.VideoResourceLoader
import video.playback.PlaybackCallback

class PlaybackManager2(
    val appSettings: AppSettings,
    val accessSettings: AuthTokenStore,
    val passSettings: MvpdAuthStore,
    private val daoRegistry: RepositoryRegistry,
    private val videoResolverProvider: VideoResolverProvider,
    private val videoConfigurationProvider: VideoResourceLoader
) : ResultCallback {

    private val disposables = CompositeDisposable()

    override fun deliverResult(playbackData: PlaybackData, callback: PlaybackCallback?) {
        // Clearing first drops any earlier delivery still in this refresh chain, so only the
        // latest request reaches resolvePlayback.
        disposables.clear()
        // observeOn(main) comes before map, so the live-state refresh, the repository lookup and
        // resolvePlayback all run on the main scheduler. A non-LiveItem fails the cast and goes to
        // ErrorReporter.
        Single.just(playbackData)
            .subscribeOn(IoSchedulers.io())
            .observeOn(IoSchedulers.main())
            .map { item ->
                // Refresh the live state and load the post-event video
                item.item.apply {
                    (this as LiveItem).activateIfInWindow(ActionNotifier.timestamp(System.currentTimeMillis()))
                    if ("post" == this.eventType) {
                        // Null when the id is not in the profile repository; selectPlaybackItem
                        // then falls back to the live item.
                        this.postEventVideo = findContentItem(this.postEventVideoId)
                    }
                }
                item
            }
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
        return daoRegistry.getProfileRepository().findById(id)
    }

    private fun resolvePlayback(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.item as LiveItem

        when {
            // A restricted item whose active video is another item or null is first resolved as
            // itself. PlainResolverCallback.onResolved then continues with resolveLiveItem, while
            // an auth failure stops there with onFailure.
            liveItem.isRestricted && liveItem.resolveActiveVideo() != liveItem ->
                resolvePlainItem(playbackData, callback)

            else ->
                resolveLiveItem(playbackData, callback)
        }
    }

    private fun resolvePlainItem(playbackData: PlaybackData, callback: PlaybackCallback?) {
        videoResolverProvider.resolve(playbackData.item).subscribe(
            PlainResolverCallback(
                playbackData,
                callback
            )
        )
    }

    private fun resolveLiveItem(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.item as LiveItem
        // With no active video, the live item is resolved directly.
        val resolvedItem = liveItem.resolveActiveVideo() ?: liveItem

        videoResolverProvider.resolve(resolvedItem).subscribe(
            LiveResolverCallback(
                playbackData,
                callback
            )
        )
    }

    private open inner class PlainResolverCallback(
        private val playbackData: PlaybackData,
        private val callback: PlaybackCallback?
    ) : ResolverCallback {
        override fun onError(t: Throwable) {
            callback?.onError(t)
        }

        override fun onAuthError(t: Throwable) {
            Timber.e(t, "AuthZ failure")
            callback?.onFailure(t)
        }

        override fun onUnknownError(t: Throwable) {
            Timber.e(t, "Unknown failure")
            callback?.onFailure(t)
        }

        override fun resolve(uriContext: UriContext): Single<UvpPlayerController.VideoConfig> {
            Timber.d("--->URL: ${uriContext.uri}")
            // In this step only the success of resolution matters. No player config is built from
            // this URI.
            return Single.just(videoConfigurationProvider.noOpConfiguration)
        }

        override fun onResolved(videoConfig: UvpPlayerController.VideoConfig) {
            resolveLiveItem(playbackData, callback)
        }
    }


    private inner class LiveResolverCallback(
        private val playbackData: PlaybackData,
        private val callback: PlaybackCallback?
    ) : PlainResolverCallback(playbackData, callback) {
        /**
         * Set only in resolve, and onResolved reads it, so this relies on the resolver calling
         * resolve before onResolved.
         */
        private lateinit var videoContextData: VideoReportingData
        /**
         * Chosen once at construction, after deliverResult has filled postEventVideo. A missing
         * pre- or post-event video falls back to the live item.
         */
        private val item = selectPlaybackItem(playbackData)

        private fun selectPlaybackItem(playbackData: PlaybackData): VideoItem {
            (playbackData.item as LiveItem).apply {
                val selected = when (eventType) {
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

        override fun resolve(uriContext: UriContext): Single<UvpPlayerController.VideoConfig> {
            Timber.d("--->URL: ${uriContext.uri}")
            // Writes the resolved URI onto the selected item itself, which may be the pre- or
            // post-event video or the live item.
            item.url = uriContext.uri.toString()
            videoContextData = VideoReportingData(
                item,
                playbackData.selectionTrigger,
                passSettings,
                accessSettings,
                appSettings,
                false,
                playbackData.sourceId,
                false,
                uriContext.path,
                VideoReportingData.create(playbackData.item as LiveItem),
                site = playbackData.site,
                network = playbackData.network
            )

            val channelOptional = playbackData.item.channelOptional
            // Channel title and order are reported only when the item has a channel.
            if (!channelOptional.isAbsent) {
                val channel = channelOptional.get() as Channel
                videoContextData.channelTitle = channel.title
                videoContextData.channelOrder = channel.order
            }
            videoContextData.reportingSession.apply {
                setOffline(appSettings.isOffline)
            }
            return videoConfigurationProvider.getResourceData(item, videoContextData)
        }

        override fun onResolved(videoConfig: UvpPlayerController.VideoConfig) {
            callback?.onPlaybackReady(playbackData, videoContextData, videoConfig)
        }
    }
}
