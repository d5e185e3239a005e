package registrations

import app.tv.ReleaseLogTree
import timber.log.Timber

/**
 * Process-wide registrations made once at application start.
 */
object CoreRegistrations {
  fun register() {
    Timber.plant(ReleaseLogTree())
  }
}
