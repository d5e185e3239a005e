package homeui

import analytics.tracking.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.activevideo.NavBarItem
import app.navbar.NavBarController
import app.navigation.RecordStore
import kotlinx.coroutines.launch
import tv.belsario.screen.api.messages.VideoInfo

/**
 * The activity-scoped state of the sports shell (HomePageActivity and the pages in its nav host):
 * the left navigation (its items from the stored catalog menu, whether it shows and whether it has
 * focus), the cast launch request, and the page state the home page shares with the nav.
 */
open class MainViewModel(
    analyticsTracker: AnalyticsTracker,
    recordStore: RecordStore,
) : ViewModel() {
    private val navFocused = MutableLiveData(false)
    private val categories = MutableLiveData<List<NavBarItem>>()
    private var videoInfo: VideoInfo? = null
    private var hasLaunchParams = false

    /** The left nav's controller: the pages hand it their NavController, which nav clicks then drive. */
    internal val navBarController = NavBarController(analyticsTracker)

    /** True while the home page shows its start screen; the nav is hidden then. */
    val startMode = MutableLiveData(false)

    /** Set by the pages (Leagues, Settings, All Shows) when they start loading their content. */
    val loading = MutableLiveData(false)

    private val navVisible: LiveData<Boolean> = Transformations.map(startMode) { it != true }

    init {
        viewModelScope.launch {
            recordStore.observeRecords().collect { categories.value = it }
        }
    }

    fun navFocused(): MutableLiveData<Boolean> = navFocused

    fun navVisible(): LiveData<Boolean> = navVisible

    fun categories(): LiveData<List<NavBarItem>> = categories

    /** The video a cast launch asked for, until the home page has taken it. */
    fun videoInfo(): VideoInfo? = videoInfo

    fun setVideoInfo(videoInfo: VideoInfo?) {
        this.videoInfo = videoInfo
    }

    fun hasLaunchParams(): Boolean = hasLaunchParams

    fun setHasLaunchParams(hasLaunchParams: Boolean) {
        this.hasLaunchParams = hasLaunchParams
    }

    /** Whether the home page's video is playing, and play/pause requests for it; set by the shell. */
    val playingState = MutableLiveData<Boolean>()
    val playbackEvents = MutableLiveData<events.PlaybackEvent?>()

    /** Whether the home page has its sports rows. */
    val sportsState = MutableLiveData(false)
}
