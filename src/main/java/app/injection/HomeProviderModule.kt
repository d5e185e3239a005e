/*
 * Provides the home screen's objects from its HomeFragment. The fragment's hosting activity comes
 * from requireActivity. A video resource loader and a UvpPlayerController are built from that
 * activity, and a ViewModelFactory is built over the map of view model creators. Because
 * requireActivity throws when the fragment is not attached, homeFragment can only be called while
 * it is attached.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.build.BuildInfo
import app.cast.belsario.BelsarioSessionManager
import app.config3.UvpPlayerController
import app.config3.VideoConfigResolver
import app.settings.AppSettings
import app.uvp.ConfigStore
import app.viewmodel.ViewModelCreator
import app.viewmodel.ViewModelFactory
import com.renvivex.commonui.homepage.HomeFragment
import player.ads.VideoResourceLoader

/**
 * Bindings of the home screen: its activity, the cast session, the loader, the player controller and
 * the view model factory over the home view models.
 */
object HomeProviderModule {
  fun homeFragment(homeFragment: HomeFragment): FragmentActivity = homeFragment.requireActivity()

  /**
   * Creates a new BelsarioSessionManager on every call.
   */
  fun helper(fragment: FragmentActivity): BelsarioSessionManager = BelsarioSessionManager()

  fun homeFeature(fragment: FragmentActivity, factory: VideoResourceLoader.Factory): VideoResourceLoader =
      factory.createLoader(fragment)

  /**
   * Builds a new controller from the config store, the activity, the settings, the config resolver
   * and the build info.
   */
  fun navigator(
      configStore: ConfigStore,
      fragment: FragmentActivity,
      appSettings: AppSettings,
      videoConfigResolver: VideoConfigResolver,
      buildInfo: BuildInfo,
  ): UvpPlayerController = UvpPlayerController(configStore, fragment, appSettings, videoConfigResolver, buildInfo)

  /**
   * Each ViewModel class is mapped to its creator. JvmSuppressWildcards keeps the value type free
   * of a wildcard in the Java signature, and the factory's second map is empty.
   */
  fun viewModels(
      entries: Map<Class<out ViewModel>, @JvmSuppressWildcards ViewModelCreator<out ViewModel>>,
  ): ViewModelFactory = ViewModelFactory(entries, emptyMap())
}
