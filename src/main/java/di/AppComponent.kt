package di

import android.app.Application
import com.caldelin.ott.CaldeLinApplication
import dagger.android.AndroidInjector
import deps.Dependencies
import mediadeps.MediaComponent
import resolver.VideoResolverProvider

/**
 * The application graph. DaggerAppComponent is its hand-written implementation, in the shape the
 * Dagger compiler gives one.
 */
interface AppComponent : AndroidInjector<CaldeLinApplication>, Dependencies, MediaComponent, app.di2.AppComponent {
  /** Injects workers, picked by their class. */
  val workerInjector: AndroidInjector<Any>

  /** The resolvers of the videos' streams (PassModule), on the graph's playback token repository. */
  fun videoResolverProvider(): VideoResolverProvider

  /** The ad tags of every player: GAM until the catalog's app properties switch it to FreeWheel. */
  fun adTagManager(): ads.AdTagManager

  /** Members injection of the left-nav pages, as their screen injectors do it. */
  fun inject(fragment: com.renvivex.commonui.leagues.LeaguesFragment)

  fun inject(fragment: com.renvivex.commonui.settings.SettingsFragment)

  fun inject(fragment: com.renvivex.commonui.shows.AllShowsFragment)

  /** Members injection of the tag pages, as their screen injectors do it. */
  fun inject(fragment: com.renvivex.commonui.tags.circle.CircleTagFragment)

  fun inject(fragment: com.renvivex.commonui.tags.league.LeagueTagFragment)

  /** Members injection of the legal notices dialog, as its screen injector does it. */
  fun inject(fragment: com.renvivex.commonui.dialog.legal.LegalNoticesDialogFragment)

  /** The still-watching timeouts by video, which the catalog's app properties fill and Home counts down. */
  fun promptSession(): app.settings.PromptSession

  interface Builder {
    fun application(application: Application): Builder

    fun build(): AppComponent
  }
}
