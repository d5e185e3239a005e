package casting

import android.content.Context
import android.content.Intent
import cache.CacheStore
import dagger.Lazy
import tv.belsario.screen.api.adapter.VideoIntentFactory
import tv.belsario.screen.api.messages.VideoInfo

/**
 * Turns a video sent from a phone into the intent that plays it. The database is held lazily, so
 * setting up casting does not open it.
 */
class VideoIntentResolver(
    private val objectBox: Lazy<CacheStore>,
    private val intentFactory: VideoIntentFactory,
) : VideoIntentFactory {
  override fun createIntent(context: Context, videoInfo: VideoInfo): Intent =
      intentFactory.createIntent(context, videoInfo)
}
