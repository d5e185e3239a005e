package di

import android.app.Application
import com.caldelin.ott.CaldeLinApplication
import dagger.android.AndroidInjector
import deps.Dependencies
import mediadeps.MediaComponent

/**
 * The application graph. DaggerAppComponent is its hand-written implementation, in the shape the
 * Dagger compiler gives one.
 */
interface AppComponent : AndroidInjector<CaldeLinApplication>, Dependencies, MediaComponent {
  /** Injects workers, picked by their class. */
  val listener: AndroidInjector<Any>

  interface Builder {
    fun application(application: Application): Builder

    fun build(): AppComponent
  }
}
