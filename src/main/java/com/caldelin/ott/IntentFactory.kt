package com.caldelin.ott

import android.content.Context
import android.content.Intent
import com.renvivex.commonui.homepage.HomePageActivity
import tv.belsario.screen.api.adapter.VideoIntentFactory
import tv.belsario.screen.api.messages.VideoInfo

/**
 * Every video that Belsario asks to open goes to HomePageActivity, whatever the VideoInfo holds.
 */
class IntentFactory internal constructor() : VideoIntentFactory {
  override fun createIntent(
      context: Context,
      videoInfo: VideoInfo,
  ): Intent {
    return HomePageActivity.createIntent(
        context,
        videoInfo,
    )
  }
}
