package di

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.activevideo.ActiveVideoManager
import app.api.AdParamsApiClient
import app.build.BuildInfo
import app.channel.items.RepositoryRegistryImpl
import app.config3.UvpPlayerController
import app.livestream.VideoIdentifiers
import app.settings.PreferenceSettings
import app.settings.SecurePreferenceStore
import app.video.ItemType
import app.video.VideoItemSummary
import app.video.VideoSummaryBundle
import auth.AuthTokenStore
import cache.CacheStore
import com.caldelin.ott.CaldeLinApplication
import com.caldelin.ott.R
import com.galsavio.android.uvp.player.PlayerTestSupport
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.PlaybackStrategy
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.common.initializer.ObjectBoxInitializer
import com.renvivex.commonui.dialog.upcoming.UpcomingEventDialogFragment
import com.renvivex.commonui.fullscreen.FullscreenVideoFragment
import mvpd.MvpdAuthStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.filter.VideoSelectionTrigger
import reporting.VideoReportingData
import stubs.ads.AdParamsStandIn
import stubs.appconfig.AppConfigStandIn
import stubs.catalog.CatalogStandIn
import stubs.catalog.MemoryKeyValueStore
import stubs.catalog.PlaybackTokenStandIn
import stubs.catalog.X64RobolectricRunner
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.media.LocalMediaServer
import java.time.Duration
import java.util.Locale

/** The player and upcoming-event screens, the ad tags and App Startup, under the real Application and its graph. */
@RunWith(X64RobolectricRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class GraphVideoScreensTest {
    /**
     * Stop actions run in the order they were added, once per test, in tearDown.
     */
    private val stops = mutableListOf<() -> Unit>()

    @After
    fun tearDown() {
        stops.forEach { it() }
        // Both host properties are cleared, so a later test does not point at a server this test
        // has already stopped.
        System.clearProperty(BuildInfo.API_HOST_PROPERTY)
        System.clearProperty(AdParamsApiClient.HOST_PROPERTY)
        // ActiveVideoManager.instance is shared, so it is reset here to keep one test's active
        // video from leaking into the next.
        ActiveVideoManager.instance.setActiveVideo(null)
    }

    private fun app(): CaldeLinApplication {
        AndroidKeyStoreStandIn.install()
        return RuntimeEnvironment.getApplication() as CaldeLinApplication
    }

    private fun catalog(): CatalogStandIn {
        val server = CatalogStandIn().start()
        stops.add { server.stop() }
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl())
        return server
    }

    private fun runUntil(condition: () -> Boolean): Boolean {
        // The deadline is 60000 ms past the current time.
        val deadline = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances Robolectric's clock by 10 ms and runs the tasks that fall due, and
            // the sleep gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return true
            Thread.sleep(5)
        }
        // On timeout the method returns false, and the caller's assertTrue fails with its message.
        return false
    }

    @Test
    fun fullScreenPlayerPlaysTheCatalogVideoOnTheGraphsController() {
        val app = app()
        val media = LocalMediaServer().also { stops.add { it.stop() } }
        val tokens = PlaybackTokenStandIn().start().also { stops.add { it.stop() } }
        val config = AppConfigStandIn().start().also { stops.add { it.stop() } }
        config.setTrackingConfig("{}")
        System.setProperty(BuildInfo.API_HOST_PROPERTY, config.baseUrl())
        PlayerTestSupport.registerAacDecoder()
        val store = CacheStore.getOrCreate(app).store
        // removeAll runs first, so the box holds only the two strategies put on the next lines.
        store.boxFor(PlaybackStrategy::class.java).removeAll()
        store.boxFor(PlaybackStrategy::class.java).put(PlaybackStrategy(0L, "hls_encryption", "", "", tokens.tokenUrl(), "", "", "", "", ""))
        // The license template lives on the media server, so license requests stay local.
        store.boxFor(PlaybackStrategy::class.java).put(PlaybackStrategy(0L, "widevine", "", "", media.url("/license/{content_ID}?t={JWT-Token}"), "", "", "", "", ""))
        val registry = RepositoryRegistryImpl(store)
        // The page names its autoplay live stream; the summary's video sits in the page's first row.
        val page = registry.pageRepository.findOrCreate("home")
        page.autoplayVideoId = "live-replays"
        registry.pageRepository.savePage(page)
        registry.configRepository.saveChannels("home", listOf(Channel(type = 1, id = "replays", title = "Replays", order = 0)))
        // The !! makes the test fail at once if the row was not saved.
        val row = registry.configRepository.findChannel("home", "replays")!!
        val item = VodItem(id = "replay-1", headline = "Derby replay", order = 1)
        item.url = media.url("/hls/index.m3u8")
        // The item is linked to the row before it is saved with that row.
        item.channelRelation.target = row
        registry.channelItemDao.saveVodItems(row, listOf(item))
        // The live item's id equals the page's autoplayVideoId set above.
        registry.channelItemDao.saveLiveItems(row, listOf(LiveItem(id = "live-replays", headline = "Live", eventStatus = "active").also {
            it.channelRelation.target = row
        }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commit writes synchronously, so the value is stored before the fragment is created.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit()

        val fragment = FullscreenVideoFragment()
        fragment.arguments = VideoSummaryBundle().apply {
            // The summary refers to the seeded VOD, row and page by their ids.
            videoItemSummary = VideoItemSummary("replay-1", "replays", "home", ItemType.VOD.value)
        }.toBundle()
        // commitNow attaches the fragment immediately, so its viewModel can be read on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val controller = fragment.viewModel.videoPlayer.value as UvpPlayerController
        // A position above zero shows that playback actually advanced, not just that the player
        // was built.
        assertTrue("playing", runUntil { controller.currentPosition > 0 })
        // A request for the first segment proves media came from the local server.
        assertTrue(media.requests().contains("/hls/seg0.aac"))
        assertEquals("replay-1", ActiveVideoManager.instance.activeVideo!!.videoItem.name)
    }

    @Test
    fun upcomingEventCardGetsItsPresenterFromTheGraph() {
        val app = app()
        // The returned server is unused; the call is made for its host property and cleanup.
        catalog()
        val registry = RepositoryRegistryImpl(CacheStore.getOrCreate(app).store)
        registry.pageRepository.findOrCreate("home")
        registry.configRepository.saveChannels("home", listOf(Channel(type = 1, id = "finals", title = "Finals", order = 0)))
        val row = registry.configRepository.findChannel("home", "finals")!!
        val event = LiveItem(id = "final-2", headline = "League final", eventStatus = "upcoming",
            eventStart = System.currentTimeMillis() / 1000 + 3600)
        event.isRestricted = true
        event.tags = listOf("paramountplus")
        event.channelRelation.target = row
        registry.channelItemDao.saveLiveItems(row, listOf(event))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val dialog = UpcomingEventDialogFragment()
        dialog.arguments = VideoIdentifiers().apply {
            pageId = "home"
            channelId = "finals"
            videoId = "final-2"
        }.toBundle()
        dialog.show(activity.supportFragmentManager, "upcoming")
        // Running the pending transaction now makes the dialog's view exist for requireView.
        activity.supportFragmentManager.executePendingTransactions()

        assertNotNull(dialog.analyticsTracker)
        val view = dialog.requireView()
        val code = view.findViewById<TextView>(R.id.code)!!
        // The code arrives asynchronously, so the test waits until it is both visible and
        // non-blank.
        assertTrue("short code shown", runUntil { code.visibility == View.VISIBLE && code.text.isNotBlank() })
        assertEquals("League final", view.findViewById<TextView>(R.id.upcomingEventMainLabel)!!.text.toString())
    }

    @Test
    fun freeWheelAdTagCarriesTheKeyValuesOfTheAdService() {
        val app = app()
        val ads = AdParamsStandIn().start().also { stops.add { it.stop() } }
        System.setProperty(AdParamsApiClient.HOST_PROPERTY, ads.baseUrl())
        ads.put("_fw_ae", "segment-7")
        val manager = app.component.adTagManager()
        // The catalog's app properties name FreeWheel as the ad module.
        manager.setUseGam(false)
        val item = VodItem()
        item.trackingId = "vod-77"
        val accessSettings = AuthTokenStore(SecurePreferenceStore.obtain(app))
        val data = VideoReportingData(item, VideoSelectionTrigger.USER_SELECTED, MvpdAuthStore(MemoryKeyValueStore()), accessSettings,
            PreferenceSettings(app), false, "page-1", false, null, null, null, null, null, null)

        // blockingGet waits for the Single to emit the built tag request.
        val tag = manager.buildAdTagRequest(app, item, data).blockingGet().toString()

        assertTrue(tag, tag.contains("_fw_ae=segment-7"))
        // The tag's host must end with the ad network's domain suffix.
        assertTrue(tag, Uri.parse(tag).authority!!.endsWith("fwmrm.net"))
        // single() also requires that exactly one request reached the ad service.
        assertEquals(BuildInfo(app).deviceId, ads.requests().single()["deviceId"])
        assertEquals("false", ads.requests().single()["daiRequest"])
    }

    /** Android creates the manifest's providers at start (Robolectric does not: its issue 8461). */
    @Test
    fun appStartupOpensTheStoreAndLoadsTheConsentRules() {
        val app = app()
        // The provider is created under this authority, and the following idle runs any work it
        // posts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.caldelin.ott.androidx-startup")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(ObjectBoxInitializer::class.java))
        // For a component already initialized, initializeComponent returns the existing result, so
        // this is the instance App Startup created.
        val cache = AppInitializer.getInstance(app).initializeComponent(ObjectBoxInitializer::class.java)
        assertSame(app.objectBox.get(), cache)
        assertFalse(cache.store.isClosed)
        // OneTrustInitializer: the consent SDK loaded the rules for the device's country.
        assertEquals(Locale.getDefault().country, OTPublishersHeadlessSDK(app).lastDataDownloadedLocation.country)
    }
}
