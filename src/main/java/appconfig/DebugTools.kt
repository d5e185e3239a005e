package appconfig

import app.build.BuildInfo
import timber.log.Timber

/**
 * Debug-only tooling started with the application.
 */
class DebugTools(private val buildInfo: BuildInfo) {
  /**
   * Debug builds log every level; release builds keep the tree CoreRegistrations planted.
   */
  fun initOnApplicationCreate() {
    if (buildInfo.isDebug()) {
      Timber.uprootAll()
      Timber.plant(Timber.DebugTree())
    }
  }
}
