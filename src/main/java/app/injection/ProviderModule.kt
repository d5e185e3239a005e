/*
 * Provides the fullscreen video screen's objects. The activity comes from
 * FullscreenVideoFragment.requireActivity, and both the loader and the UvpPlayerController are
 * then built on that activity. requireActivity throws if the fragment is not attached at that
 * moment.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import app.build.BuildInfo
import app.config3.UvpPlayerController
import app.config3.VideoConfigResolver
import app.settings.AppSettings
import app.uvp.ConfigStore
import com.renvivex.commonui.fullscreen.FullscreenVideoFragment
import player.ads.VideoResourceLoader

/**
 * Bindings of the fullscreen video screen: its activity, the loader and the player controller built
 * on that activity.
 */
object ProviderModule {
  fun fullscreenFragment(fragment: FullscreenVideoFragment): FragmentActivity = fragment.requireActivity()

  /**
   * The loader factory builds the loader against this activity.
   */
  fun feature(fragment: FragmentActivity, factory: VideoResourceLoader.Factory): VideoResourceLoader =
      factory.createLoader(fragment)

  fun navigator(
      configStore: ConfigStore,
      fragment: FragmentActivity,
      appSettings: AppSettings,
      videoConfigResolver: VideoConfigResolver,
      buildInfo: BuildInfo,
  ): UvpPlayerController = UvpPlayerController(configStore, fragment, appSettings, videoConfigResolver, buildInfo)
}
