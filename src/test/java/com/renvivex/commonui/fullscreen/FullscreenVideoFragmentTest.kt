package com.renvivex.commonui.fullscreen

import ads.AdTagManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.access.AccessApiClient
import app.activevideo.ActiveVideoManager
import app.analytics.AnalyticsInfo
import app.build.BuildInfo
import app.channel.items.RepositoryRegistryImpl
import app.config3.UvpPlayerController
import app.config3.VideoConfigResolver
import app.settings.AdvertisingSettings
import app.settings.PreferenceSettings
import app.time.BuildConfigUtils
import app.time.ResourceRepositoryImpl
import app.token.TokenRepository
import app.uvp.ConfigStore
import app.video.FullscreenVideoFragmentInjector
import app.video.ItemType
import app.video.VideoItemSummary
import app.video.VideoSummaryBundle
import app.video.VideoViewModel
import app.video.VideoViewModelFactory
import app.viewmodel.ViewModelFactory
import auth.AuthTokenStore
import cache.model.MyObjectBox
import com.galsavio.android.uvp.player.PlayerTestSupport
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.commonui.testing.InjectingTestApplication
import com.renvivex.commonui.testing.RecordingAnalytics
import com.squareup.moshi.Moshi
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.Single
import mvpd.MvpdAuthStore
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.ads.VideoResourceLoader
import resolver.VideoResolverProvider
import stubs.catalog.CatalogStandIn
import stubs.catalog.MemoryKeyValueStore
import stubs.catalog.X64RobolectricRunner
import stubs.catalog.X64StoreRunner
import stubs.media.LocalMediaServer
import video.playback.VideoPlaybackManager
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The full-screen destination loads the catalog video its arguments name and plays it from the media stand-in. */
@RunWith(X64RobolectricRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication::class)
class FullscreenVideoFragmentTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private lateinit var media: LocalMediaServer
    private lateinit var server: CatalogStandIn

    @Before
    fun setUp() {
        dir = Files.createTempDirectory("objectbox").toFile()
        store = MyObjectBox.builder().directory(dir).build()
        media = LocalMediaServer()
        server = CatalogStandIn().start()
        PlayerTestSupport.registerAacDecoder()
    }

    @After
    fun tearDown() {
        media.stop()
        server.stop()
        X64StoreRunner.close(store)
        BoxStore.deleteAllFiles(dir)
        // ActiveVideoManager.instance is shared by the whole process; clearing it keeps this
        // test's video out of the next test.
        ActiveVideoManager.instance.setActiveVideo(null)
    }

    /**
     * Same polling as elsewhere but with a 60-second limit, since it waits for real playback to
     * start: 10 ms of main-looper time per pass, then a 5 ms sleep.
     */
    private fun runUntil(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return true
            Thread.sleep(5)
        }
        return false
    }

    @Test
    fun theSummarysVideoPlaysFullScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Written with commit() so the value is on disk before any component below is built.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit()
        val registry = RepositoryRegistryImpl(store)
        // The home page names its autoplay live stream; the summary's video sits in the page's first row.
        val page = registry.pageRepository.findOrCreate("home")
        // The autoplay id names the live item, while the final assertion expects "v1", so the
        // fragment's arguments decide what plays.
        page.autoplayVideoId = "live-1"
        registry.pageRepository.savePage(page)
        registry.configRepository.saveChannels("home", listOf(Channel(type = 1, id = "top-games", title = "Top games", order = 0)))
        val row = registry.configRepository.findChannel("home", "top-games")!!
        val item = VodItem(id = "v1", headline = "Derby highlights", order = 1)
        item.url = media.url("/hls/index.m3u8")
        item.channelRelation.target = row
        registry.channelItemDao.saveVodItems(row, listOf(item))
        registry.channelItemDao.saveLiveItems(row, listOf(LiveItem(id = "live-1", headline = "Live", eventStatus = "active").also {
            it.channelRelation.target = row
        }))

        val appSettings = PreferenceSettings(activity)
        val buildInfo = BuildInfo(activity)
        val accessSettings = AuthTokenStore(MemoryKeyValueStore())
        val passSettings = MvpdAuthStore(MemoryKeyValueStore())
        val tokens = object : TokenRepository {
            override fun getHlsToken(): Single<String> = Single.just("hls")
            override fun getWidevineToken(): Single<TokenRepository.TokenContext> =
                Single.just(TokenRepository.TokenContext("wv-token", media.url("/license/{content_ID}?t={JWT-Token}")))
        }
        val resolvers = VideoResolverProvider(null, accessSettings, passSettings, registry, null, null,
            AccessApiClient(server.baseUrl(), OkHttpClient(), Moshi.Builder().build()), tokens)
        // Every ad fetch, whatever its nine arguments, fails with "no FW fetch"; playback is still
        // expected to start.
        val ads = AdTagManager({ _, _, _, _, _, _, _, _, _ -> Single.error(IllegalStateException("no FW fetch")) },
            accessSettings, AdvertisingSettings(activity), appSettings, buildInfo, BuildConfigUtils("live-site", "vod-site"), store)
        val loader = VideoResourceLoader(activity, ads, appSettings, buildInfo,
            AnalyticsInfo("sports", "Sports", "c4", "vod-c4", "dvr-c4", "dvr-c6", emptyList()))
        val pipeline = VideoPlaybackManager(appSettings, accessSettings, passSettings, registry, resolvers, loader)
        // Returns a fixed tracking id of "{}" and ignores saved configs without calling the
        // callback.
        val configStore = object : ConfigStore {
            override fun getTrackingId(): Single<String> = Single.just("{}")
            override fun saveConfig(config: String, callback: ConfigStore.SaveCallback) {}
        }
        // The test polls this same controller instance, so the view model and the assertion see
        // one player.
        val controller = UvpPlayerController(configStore, activity, appSettings, VideoConfigResolver(tokens), buildInfo)
        val factory = ViewModelFactory(emptyMap(), mapOf(VideoViewModel::class.java to javax.inject.Provider<ViewModel> {
            // A new recording tracker is made per view model and never inspected.
            VideoViewModelFactory.newInstance(registry, controller, pipeline, RecordingAnalytics().tracker,
                ActiveVideoManager.instance, appSettings, ResourceRepositoryImpl(activity))
        }))
        (RuntimeEnvironment.getApplication() as InjectingTestApplication).injectors[FullscreenVideoFragment::class.java] =
            dagger.android.AndroidInjector { FullscreenVideoFragmentInjector.setPlayerHelper(it as FullscreenVideoFragment, factory) }

        val fragment = FullscreenVideoFragment()
        fragment.arguments = VideoSummaryBundle().apply {
            // The summary names item "v1" in row "top-games" of page "home", matching the seeded
            // data, with the VOD type.
            videoItemSummary = VideoItemSummary("v1", "top-games", "home", ItemType.VOD.value)
        }.toBundle()
        // commitNow attaches the fragment synchronously, so its lifecycle has begun before polling
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // A position above zero shows playback has advanced past the start, not just been
        // prepared.
        assertTrue("playing", runUntil { controller.currentPosition > 0 })
        assertTrue(media.requests().contains("/hls/seg0.aac"))
        assertEquals("v1", ActiveVideoManager.instance.activeVideo!!.videoItem.name)
    }
}
