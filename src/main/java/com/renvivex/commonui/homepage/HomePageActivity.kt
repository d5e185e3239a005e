/*
 * Runs a home screen made of a leanback left nav and a content view, both driven by a
 * MainViewModel taken from the application component. The view model's LiveData does the
 * coordinating: navVisible starts the categories feed, navFocused expands or collapses the nav,
 * and focus handling, the back key and onPause all write navFocused. Observers are registered in
 * onCreate and removed in onDestroy. Launch extras (VideoInfo, DIAL parameter) are handed to the
 * view model in onCreate and then stripped from the intent. Key events go to the nav host first.
 */
package com.renvivex.commonui.homepage

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.leanback.app.LeftNavHeaderFragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.tracking.AnalyticsTracker
import com.renvivex.commonui.FocusingConstraintLayout
import timber.log.Timber
import focus.FocusNavigation
import homebinding.HomePageBinding
import com.renvivex.commonui.BaseActivity
import app.resources2.LayoutIds
import homeui.MainViewModel
import app.resources2.MenuIds
import app.resources2.ViewIds
import app.di2.ComponentProvider
import keys.KeyEventForwarder
import leanbackui.LeanbackIds
import app.refresh2.ClickListener
import app.activevideo.NavBarItem
import androidx.navigation.Navigation
import tv.belsario.screen.api.messages.VideoInfo
import java.util.Locale
import javax.inject.Inject

class HomePageActivity : BaseActivity() {
    private lateinit var homeBinding: HomePageBinding
    /**
     * Assigned at the very start of onCreate, before super.onCreate, so every later callback can
     * use it.
     */
    private lateinit var mainViewModel: MainViewModel

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Enabled from construction, so it takes every back press. If the nav is not focused, it
     * focuses the nav. If the nav is focused, it navigates to the exit destination and then hands
     * focus back to the content. A null navFocused value (never set) falls into the else branch,
     * where the inner check fails, so focus just moves to the content.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (mainViewModel.navFocused().value == false) {
                mainViewModel.navFocused().setValue(true)
                selectedNavItem?.requestFocus() ?: return
            } else {
                if (mainViewModel.navFocused().value == true) {
                    exitCallback.onClick()
                }
                mainViewModel.navFocused().setValue(false)
                homeBinding.contentView.requestFocus()
            }
        }
    }

    /**
     * Navigates the controller hosted at ViewIds.navHost to ViewIds.exitDestination.
     */
    private val exitCallback: ClickListener = object : ClickListener {
        override fun onClick() {
            Navigation.findNavController(this@HomePageActivity, ViewIds.navHost)
                .navigate(ViewIds.exitDestination)
        }
    }

    /**
     * Removes the cast launch parameters from the intent once they have been handed to the view model.
     */
    private fun clearLaunchExtras(intent: Intent) {
        // After both keys are removed, hasLaunchParams and hasVideoInfo return false for this
        // intent.
        intent.removeExtra("belsario.video_info")
        intent.removeExtra("com.amazon.extra.DIAL_PARAM")
    }

    /**
     * Returns null when the extra is absent or is not a VideoInfo; API 33+ uses the typed
     * getParcelableExtra overload, older versions check the type by hand.
     */
    private fun getVideoInfo(intent: Intent): VideoInfo? =
        when {
            hasVideoInfo(intent) -> {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        intent.getParcelableExtra("belsario.video_info",
                            VideoInfo::class.java)
                    }
                    else -> {
                        val extra: Parcelable? =
                            intent.getParcelableExtra("belsario.video_info")
                        if (extra is VideoInfo) {
                            extra
                        } else {
                            null
                        }
                    }
                }
            }
            else -> {
                null
            }
        }

    private fun onCategoriesChanged(items: List<NavBarItem>) {
        leftNavFragment.setItems(items)
    }

    /**
     * Only a true value has an effect. It starts the categories feed and installs the transition
     * listener; observing again with the same observer and owner is accepted by LiveData.
     */
    private fun onNavVisibleChanged(visible: Boolean) {
        if (visible) {
            mainViewModel.categories().observe(this, categoriesObserver)
            leftNavFragment.setTransitionListener(leftNavListener)
        }
    }

    /**
     * On focus, the selected row's header name is reported in lowercase, with an empty string when
     * there is no row ("Movies" becomes "movies"). Locale.ROOT keeps locale-specific casing, such
     * as Turkish dotless i, out of the tracked value.
     */
    private fun onNavFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            val itemName: String? = mainViewModel.navBarController.selectedRow?.headerItem?.name
            analyticsTracker.trackNavItem(itemName.orEmpty().lowercase(Locale.ROOT))
            leftNavFragment.expand()
            selectedNavItem?.requestFocus()
        } else {
            leftNavFragment.collapse()
        }
    }

    /**
     * Held as fields so onDestroy can remove the same instances it registered.
     */
    private val navVisibleObserver = Observer<Boolean> { visible -> onNavVisibleChanged(visible) }
    private val categoriesObserver = Observer<List<NavBarItem>> { items -> onCategoriesChanged(items) }
    private val focusObserver = Observer<Boolean> { isFocused -> onNavFocusChanged(isFocused) }

    /**
     * Before the nav changes size, it starts a delayed transition on the home root so the next
     * layout pass animates.
     */
    private val leftNavListener = object : LeftNavHeaderFragment.TransitionListener {
        override fun onBeforeCollapse() {
            val transition = TransitionSet().apply {
                addTransition(
                    ChangeBounds().setDuration(
                        resources.getInteger(
                            MenuIds.navTransitionDuration
                        ).toLong()
                    )
                )
                // Excludes the children of the headers grid from this transition set.
                excludeChildren(LeanbackIds.headersGrid, true)
            }
            val root: FocusingConstraintLayout = findViewById(ViewIds.homeRoot)!!
            TransitionManager.beginDelayedTransition(root, transition)
        }

        override fun onBeforeExpand() {
            // Same bounds change as onBeforeCollapse(), plus a fade-in that starts navFadeDelay after the
            // transition begins.
            val transition = TransitionSet().apply {
                addTransition(
                    ChangeBounds().setDuration(
                        resources.getInteger(
                            MenuIds.navTransitionDuration
                        ).toLong()
                    )
                )
                // The fade starts navFadeDelay after the transition begins and ends navFadeDelay
                // plus navTransitionDuration after it. With a duration of 300 and a delay of 100,
                // for example, it runs from 100 to 400 ms.
                val duration = resources.getInteger(MenuIds.navTransitionDuration)
                addTransition(
                    Fade(Fade.IN).setDuration(
                        duration.toLong()
                    )
                        .setStartDelay(resources.getInteger(MenuIds.navFadeDelay).toLong())
                )
                excludeChildren(LeanbackIds.headersGrid, true)
            }
            val root: FocusingConstraintLayout = findViewById(ViewIds.homeRoot)!!
            TransitionManager.beginDelayedTransition(root, transition)
        }
    }

    @Suppress("ReturnCount")
    private val focusHandler = object : FocusingConstraintLayout.FocusHandler {
        // UP and DOWN return the focused view itself when it is inside the nav or the content.
        // LEFT from the content goes to the selected nav item, and RIGHT from the nav goes to the
        // content view. Setting navFocused on these moves triggers focusObserver, which expands or
        // collapses the nav. Every other direction or case returns null.
        override fun findNextFocus(focused: View, direction: Int): View? {
            when (direction) {
                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    if (FocusNavigation.isFocusIn(homeBinding.leftNav, focused)) {
                        return focused
                    }
                    if (FocusNavigation.isFocusIn(homeBinding.contentView, focused)) {
                        return focused
                    }
                    return null
                }
                View.FOCUS_LEFT -> {
                    if (!FocusNavigation.isFocusIn(homeBinding.contentView, focused)) {
                        return null
                    }
                    if (leftNavFragment.isVisible) {
                        mainViewModel.navFocused().setValue(true)
                        return selectedNavItem
                    }
                    return null
                }
                View.FOCUS_RIGHT -> {
                    if (FocusNavigation.isFocusIn(homeBinding.leftNav, focused)) {
                        mainViewModel.navFocused().setValue(false)
                        return homeBinding.contentView
                    }
                    return null
                }
            }
            return null
        }
    }

    /**
     * Looked up on every access. The cast throws if the container holds no fragment or a fragment
     * of another type.
     */
    private val leftNavFragment: LeftNavHeaderFragment
        get() = supportFragmentManager.findFragmentById(ViewIds.leftNavContainer) as LeftNavHeaderFragment

    /**
     * The factory ignores modelClass and returns the component's instance, so get() stores that
     * same object in this activity's ViewModelStore; its return value is not needed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mainViewModel = (applicationContext as ComponentProvider)
            .component.mainViewModel()
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <VM: ViewModel> create(modelClass: Class<VM> ): VM {
                return mainViewModel as VM
            }
        }
        ViewModelProvider(this.viewModelStore, viewModelFactory).get (
            mainViewModel::class.java)

        super.onCreate(savedInstanceState)

        // LiveData dispatches only once the activity reaches STARTED, which comes after
        // homeBinding is set below.
        mainViewModel.navVisible().observe(this, navVisibleObserver)
        mainViewModel.navFocused().observe(this, focusObserver)
        onBackPressedDispatcher.addCallback(backPressedCallback)

        // Timber.tag applies only to the next log call.
        Timber.tag("VBFLOW")
        Timber.d("onCreate: %s",
            hasLaunchParams(intent))

        homeBinding = DataBindingUtil.setContentView(
            this,
            LayoutIds.homePageLayout
        )
        // Entered when either extra key is present. setVideoInfo can receive null when only the
        // DIAL parameter was sent, or when the video_info extra is of another type.
        if (hasLaunchParams(intent) || hasVideoInfo(intent)) {
            mainViewModel.setHasLaunchParams(hasLaunchParams(intent))
            mainViewModel.setVideoInfo(getVideoInfo(intent))
            clearLaunchExtras(intent)
        }
        // Installed only after inflation, because rootLayout comes from the binding.
        homeBinding.rootLayout.focusHandler = focusHandler
    }

    override fun onKeyDown(keyCode: Int,
                           event: KeyEvent?): Boolean {
        // Returning true when the forwarder handles the key stops the activity's default key
        // handling.
        if (KeyEventForwarder.forwardKeyDown(this, ViewIds.navHost,
                keyCode, event)
        ) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEventForwarder.forwardKeyUp(this, ViewIds.navHost,
                keyCode, event)
        ) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Removes the three observers registered during onCreate and onNavVisibleChanged.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.categories().removeObserver(categoriesObserver)
        mainViewModel.navFocused().removeObserver(focusObserver)
        mainViewModel.navVisible().removeObserver(navVisibleObserver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the video info is updated here; the launch-params flag and the extras on this
        // intent are left as they are.
        if (hasVideoInfo(intent)) {
            mainViewModel.setVideoInfo(getVideoInfo(intent))
        }

        Timber.tag("VBFLOW")
        Timber.d("onNewIntent")
    }
    override fun onPause() {
        // With navFocused set to false, focusObserver collapses the nav, so the screen resumes
        // with the content focused and no pending video.
        mainViewModel.setVideoInfo(null)
        mainViewModel.navFocused().setValue(false)
        homeBinding.contentView.requestFocus()
        super.onPause()
    }

    override fun onStop() {
        // Resets the launch flag set in onCreate once the activity is no longer visible.
        mainViewModel.setHasLaunchParams(false)
        super.onStop()
    }

    /**
     * True when either key is present, whatever type the value has.
     */
    private fun hasLaunchParams(intent: Intent): Boolean =
        (intent.hasExtra("com.amazon.extra.DIAL_PARAM")
                || intent.hasExtra("belsario.video_info"))

    /**
     * True only when the extra exists and is a VideoInfo.
     */
    private fun hasVideoInfo(intent: Intent): Boolean =
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true -> {
                intent.getParcelableExtra("belsario.video_info", VideoInfo::class.java) != null
            }
            else -> {
                val extra = intent.getParcelableExtra<Parcelable>("belsario.video_info")
                if (extra is VideoInfo) extra != null else false
            }
        }

    /**
     * Returns the row of the selected item in the left nav if one is displayed,
     * otherwise the root view of the left nav fragment.
     */
    private val selectedNavItem: View?
        get() {
            // Null when the fragment has no view yet, in which case the getter returns null.
            val group = leftNavFragment.view?.findViewById<VerticalGridView>(
                LeanbackIds.headersGrid
            )

            var foundSelectedRoot: View? = null
            if (group != null) {
                val childCount = group.childCount
                // Scans only the children the grid currently has attached. A selected item
                // scrolled out of view is not found, so the fragment's root view is returned
                // instead. When several titles are selected, the last one wins, and a child
                // without a title view makes the !! throw.
                for (i in 0 until childCount) {
                    val child = group.getChildAt(i)
                    val title: TextView = child.findViewById(ViewIds.navItemTitle)!!
                    if (title.isSelected) {
                        foundSelectedRoot = child
                    }
                }
            }
            return foundSelectedRoot ?: leftNavFragment.view
        }

    companion object {
        /**
         * Puts the VideoInfo under the same key that hasVideoInfo and getVideoInfo read.
         */
        fun createIntent(context: Context, videoInfo: VideoInfo): Intent {
            return Intent(
                context,
                HomePageActivity::class.java
            ).apply {
                putExtra("belsario.video_info", videoInfo)
            }
        }
    }
}
