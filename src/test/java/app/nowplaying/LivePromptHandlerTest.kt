/*
 * Registers a LivePromptHandler as a listener on the ActiveVideoManager singleton and feeds it a
 * CountdownSession whose end callback counts prompts. The computation scheduler is swapped for a
 * TestScheduler. promptsAfter resets the count, sets the active video, advances virtual time and
 * drains the main looper. Each assertion therefore counts prompts for one video over a given
 * number of minutes. The four sessions have distinct lengths, so each interval matches the one
 * session that should drive the timer.
 */
package app.nowplaying

import android.os.Looper
import app.activevideo.ActiveVideo
import app.activevideo.ActiveVideoManager
import app.home.CountdownSession
import app.settings.PromptSession
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The still-watching timer follows the active video: a video on demand counts with its own prompt
 * session, a live event before its start with its pre-event video's, after its end with the
 * post-event video's; an upcoming event, or no video, runs no timer.
 */
@RunWith(RobolectricTestRunner::class)
class LivePromptHandlerTest {
    private val time = TestScheduler()
    private val manager = ActiveVideoManager.instance
    /**
     * Set to zero by promptsAfter before every case and raised by the end callback.
     */
    private var prompts = 0

    @After
    fun tearDown() {
        // Clears the singleton's active video, so it does not carry into other tests.
        manager.setActiveVideo(null)
        RxJavaPlugins.reset()
    }

    private fun promptsAfter(minutes: Long, video: ActiveVideo?): Int {
        prompts = 0
        manager.setActiveVideo(video)
        time.advanceTimeBy(minutes, TimeUnit.MINUTES)
        shadowOf(Looper.getMainLooper()).idle()
        return prompts
    }

    @Test
    fun theTimerRunsForTheVideoThatIsActuallyShown() {
        RxJavaPlugins.setComputationSchedulerHandler { time }
        val sessions = PromptSession()
        sessions.addSession("vod-1", 30)
        sessions.addSession("pre-show", 20)
        sessions.addSession("recap", 10)
        sessions.addSession("final", 5)
        val countdown = CountdownSession(sessions)
        countdown.setOnCountdownEnd { prompts++ }
        manager.addListener(LivePromptHandler(countdown))

        // Each interval equals one session length: 30 for vod-1, 20 for the pre-event pre-show, 10
        // for the recap and 5 for final itself.
        assertEquals(1, promptsAfter(30, ActiveVideo("home", VodItem(id = "vod-1"))))

        val preShow = LiveItem(id = "pre-show")
        val beforeStart = LiveItem(id = "final", eventStatus = "pre").also { it.preEventVideo = preShow }
        assertEquals(1, promptsAfter(20, ActiveVideo("home", beforeStart)))

        val afterEnd = LiveItem(id = "final", eventStatus = "post", postEventVideoId = "recap")
        assertEquals(1, promptsAfter(10, ActiveVideo("home", afterEnd)))

        assertEquals(1, promptsAfter(5, ActiveVideo("home", LiveItem(id = "final", eventStatus = "active"))))
        // An upcoming event runs no timer, so a full hour brings no prompt.
        assertEquals(0, promptsAfter(60, ActiveVideo("home", LiveItem(id = "final", eventStatus = "upcoming"))))

        // Switching away stops the running timer.
        manager.setActiveVideo(ActiveVideo("home", VodItem(id = "vod-1")))
        assertEquals(0, promptsAfter(60, null))
    }
}
