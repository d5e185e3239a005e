package com.caldelin.ott

import android.content.Context
import android.content.Intent
import com.renvivex.commonui.homepage.HomePageActivity
import intents.VideoIntentFactory
import vizbeevideo.VideoInfo

/**
 * Every video that Belsario asks to open goes to HomePageActivity, whatever the VideoInfo holds.
 */
class IntentFactory internal constructor() : VideoIntentFactory {
  override fun createIntent(
      context: Context,
      videoInfo: VideoInfo,
  ): Intent {
    return HomePageActivity.newIntent(
        context,
        videoInfo,
    )
  }
}
