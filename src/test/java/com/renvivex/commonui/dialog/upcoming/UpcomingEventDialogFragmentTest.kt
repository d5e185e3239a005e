package com.renvivex.commonui.dialog.upcoming

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.access.AccessApiClient
import app.build.BuildInfo
import app.channel.items.RepositoryRegistryImpl
import app.config2.VmsClient
import app.livestream.LiveItemPresenter
import app.livestream.LiveItemPresenterFactory
import app.livestream.VideoIdentifiers
import app.moshi.MoshiProvider
import passapi.PassApiClient
import app.settings.PreferenceSettings
import app.shortcode.ShortCodeSignInProvider
import app.shortcode.ShortCodeSignInPresenter
import app.time.ResourceRepositoryImpl
import app.viewmodel.ViewModelFactory
import auth.AuthTokenStore
import cache.model.MyObjectBox
import com.caldelin.ott.R
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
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
import playback.filter.VideoItemFilter
import stubs.catalog.CatalogStandIn
import stubs.catalog.MemoryKeyValueStore
import stubs.catalog.X64RobolectricRunner
import stubs.catalog.X64StoreRunner
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** A protected live event that has not started opens the upcoming-event card with a sign-in short code. */
@RunWith(X64RobolectricRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication::class)
class UpcomingEventDialogFragmentTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private lateinit var server: CatalogStandIn

    @Before
    fun setUp() {
        // A fresh temporary directory per test keeps stored rows from carrying over between runs.
        dir = Files.createTempDirectory("objectbox").toFile()
        store = MyObjectBox.builder().directory(dir).build()
        server = CatalogStandIn().start()
        // Set only after start(), since the base URL is known only then; tearDown clears it first
        // so later tests see no stale host.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty(BuildInfo.API_HOST_PROPERTY)
        server.stop()
        // The store is closed before its files are deleted.
        X64StoreRunner.close(store)
        BoxStore.deleteAllFiles(dir)
    }

    /**
     * Polls for up to 30 seconds: each pass runs 10 ms of main-looper time, checks the condition,
     * then sleeps 5 ms of real time so network threads can progress. Returns false on timeout, so
     * the assertion message names the step that stalled.
     */
    private fun runUntil(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return true
            Thread.sleep(5)
        }
        return false
    }

    @Test
    fun upcomingProtectedEventShowsTheShortCodeUntilTheAccountSignsIn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val registry = RepositoryRegistryImpl(store)
        registry.pageRepository.findOrCreate("home")
        registry.configRepository.saveChannels("home", listOf(Channel(type = 1, id = "top-games", title = "Top games", order = 0)))
        // The row must exist before items can point at it; the !! fails at once if saving the
        // channel did not create it.
        val row = registry.configRepository.findChannel("home", "top-games")!!
        // eventStart is in epoch seconds: current millis divided by 1000 plus 3600, so one hour
        // ahead, e.g. now 1,000,000 s gives 1,003,600, keeping the event upcoming.
        val event = LiveItem(id = "final-1", headline = "Cup final", eventStatus = "upcoming",
            eventStart = System.currentTimeMillis() / 1000 + 3600)
        event.isRestricted = true
        event.tags = listOf("paramountplus")
        // Linking the relation before saving ties the item to the page and channel the dialog's
        // arguments name.
        event.channelRelation.target = row
        registry.channelItemDao.saveLiveItems(row, listOf(event))

        val appSettings = PreferenceSettings(activity)
        val buildInfo = BuildInfo(activity)
        val accessSettings = AuthTokenStore(MemoryKeyValueStore())
        val passSettings = MvpdAuthStore(MemoryKeyValueStore())
        val vms = VmsClient(buildInfo.apiHost, buildInfo.geoApiHost, null, appSettings, buildInfo)
        // The final lambda always returns a failing Single, so anything depending on it errors
        // throughout this test.
        val watcher = ShortCodeSignInPresenter(vms, AccessApiClient(server.baseUrl(), OkHttpClient(), Moshi.Builder().build()),
            PassApiClient(server.baseUrl(), OkHttpClient(), MoshiProvider.instance.moshi, "sportsapp", "device-1"),
            accessSettings, passSettings, registry) { Single.error(IllegalStateException("no keys")) }
        // Each request builds a new LiveItemPresenter over the shared registry, stores and sign-in
        // watcher built above, so their state is seen by the dialog and by the checks below.
        val factory = ViewModelFactory(emptyMap(), mapOf(LiveItemPresenter::class.java to javax.inject.Provider<ViewModel> {
            LiveItemPresenterFactory.newInstance(ResourceRepositoryImpl(activity), registry,
                ShortCodeSignInProvider(vms, accessSettings, passSettings, appSettings), watcher,
                VideoItemFilter(passSettings, accessSettings), appSettings)
        }))
        val analytics = RecordingAnalytics()
        (RuntimeEnvironment.getApplication() as InjectingTestApplication).injectors[UpcomingEventDialogFragment::class.java] =
            dagger.android.AndroidInjector {
                (it as UpcomingEventDialogFragment).viewModelFactory = factory
                // The injector is installed before show() so the fragment gets this factory and
                // recording tracker.
                it.analyticsTracker = analytics.tracker
            }

        val dialog = UpcomingEventDialogFragment()
        // The ids match the seeded page, row and item exactly.
        dialog.arguments = VideoIdentifiers().apply {
            pageId = "home"
            channelId = "top-games"
            videoId = "final-1"
        }.toBundle()
        dialog.show(activity.supportFragmentManager, "upcoming")
        // Flushing the transaction synchronously makes requireView() usable right away.
        activity.supportFragmentManager.executePendingTransactions()

        val view = dialog.requireView()
        val code = view.findViewById<TextView>(R.id.code)!!
        // The code arrives asynchronously; blank text counts as not ready even when the view is
        // visible.
        assertTrue("short code shown", runUntil { code.visibility == View.VISIBLE && code.text.isNotBlank() })
        assertEquals("Cup final", view.findViewById<TextView>(R.id.upcomingEventMainLabel)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.shortcodeGroup)!!.visibility)

        // The code is approved on the phone: the card drops the sign-in part and keeps waiting for the start.
        server.approve(code.text.toString(), "fan@example.com", true, false)
        // After approval the token store must hold tokens and the dialog must still be added, so
        // signing in hides only the sign-in group and does not close the card.
        assertTrue("signed in", runUntil { view.findViewById<View>(R.id.shortcodeGroup)!!.visibility == View.GONE })
        assertTrue(accessSettings.hasAuthTokens())
        assertTrue(dialog.isAdded)
    }
}
