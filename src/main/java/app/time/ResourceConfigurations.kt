package app.time

import com.galsavio.android.uvp.player.dao.ResourceConfiguration

/** DRM-protected streams: a failure is not retried, as a DRM error is not. */
fun ResourceConfiguration.isNonRetryable(): Boolean = getMetadata(ResourceConfiguration.DRM_TYPE) != null

/** Streams with server-inserted (DAI) ads: the ads play inside the stream, so there is no ad pause. */
fun ResourceConfiguration.skipsAdPause(): Boolean = getMetadata(ResourceConfiguration.DAI_ID) != null
