/*
 * Reports player events to comScore streaming analytics. prepare configures the SDK from the
 * session config and starts it, and it must run before the other callbacks. A single
 * StreamingAnalytics tag receives play, pause, seek and end notifications. The labels map is
 * shared state: onResourceLoad seeds it from contentInfo, and the content and ad segment starts
 * overwrite a few ns_ keys before each metadata build. onResourceEnd clears it for the next
 * resource.
 */
package com.zalravio.android.avia.tracking.comscore

import android.content.Context
import avialogging.ErrorLogger
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.BaseTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import playerinfo.AdPodInfo
import playerinfo.TrackingPlayerInfo
import trackingconfig.ConfigSnapshot

/**
 * To be able to test if it is a segment or stream, pass in a value for the "shortFormDuration"
 * with a value in seconds.  If a clip is longer than that value in seconds, then comscore will track
 * it as a long-form clip. Clips shorter than that value in seconds will be tracked as a short-form clip.
 * Default value: 600 seconds.
 */
class ComscoreTracker(
  appContext: Context,
  appInfo: AppInfo,
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseTracker(appContext,appInfo,ioDispatcher) {

  /**
   * One tag for the whole tracker, so content and ad metadata replace each other on it in turn.
   */
  private val streamingTag: StreamingAnalytics = StreamingAnalytics()
  /**
   * Keys set in one segment stay until overwritten or cleared, so an ad without a duration still
   * carries the ns_st_cl from an earlier content segment.
   */
  private val labels = HashMap<String, String>()

  override suspend fun prepare(snapshot: ConfigSnapshot) {
    // Read with an empty default, so a missing key does not throw.
    val publisherId: String = snapshot.getString(CONFIG_PUBLISHER_ID, "")
    val persistentLabels = snapshot.getMap(CONFIG_PERSISTENT_LABELS)
    val applicationName: String = snapshot.getString("contentInfo.c3", "")

    // Persistent label values of any type are turned into strings with toString.
    val publisherConfiguration: PublisherConfiguration = PublisherConfiguration.Builder()
        .publisherId(publisherId)
        .secureTransmission(USE_SSL)
        .persistentLabels(persistentLabels.mapValues { it.value.toString() })
        .build()

    Analytics.getConfiguration().addClient(publisherConfiguration)
    Analytics.setLogLevel(30001)
    Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20500)
    Analytics.getConfiguration().setApplicationName(applicationName)

    // Called after all configuration calls, and super.prepare only runs once the SDK has started.
    Analytics.start(appContext)
    super.prepare(snapshot)
  }

  override fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot) {
    // Add contentInfo entries whose normalized key is not already present in labels
    val nonAlphaNum = "_+".toRegex()
    // Computed once before the loop, so two contentInfo keys that normalize alike are both added.
    // For example, with "ns_st_ci" already in labels, a contentInfo key "NSSTCI" becomes "nsstci"
    // and is skipped.
    labels.mapKeys { it.key.replace(nonAlphaNum, "").lowercase() }
      .let { existingLabels ->
        for ((key, value) in snapshot.getMap(CONFIG_CONTENT_INFO)) {
          val existingKey = key.replace(nonAlphaNum, "").lowercase()
          if (!existingLabels.containsKey(existingKey)) {
            // A value that asString cannot turn into a string is stored as an empty string.
            labels[key] = snapshot.asString(value) ?: ""
          }
        }
      }

    // The child-directed mode is only ever switched on here, never off.
    if (trackingPlayerInfo.isChildDirected()) Analytics.getConfiguration().enableChildDirectedApplicationMode()
    Analytics.notifyUxActive()
  }

  override fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot) {
    streamingTag.notifyEnd()
    Analytics.notifyUxInactive()
    labels.clear()
  }

  override fun onContentSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifySeekStart()

  override fun onContentSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPlay()

  override fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPause()

  override fun onContentResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPlay()

  override fun onContentSegmentEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyEnd()

  override fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot) {
    // The configured contentInfo.ns_st_cl takes precedence over the player's content duration.
    val duration: Long? = snapshot.getOptionalLong("contentInfo.ns_st_cl") ?: trackingPlayerInfo.contentItemInfo()?.duration()
    // Live wins over duration. Otherwise the duration, divided by 1000 with whole-number division,
    // is compared with the threshold: 900000 gives 900 > 600, so 112, while 600999 gives 600,
    // which is not greater, so 111. With no duration at all, the type is 100.
    val mediatype = when {
      trackingPlayerInfo.isLive() -> 113
      duration != null -> {
        val isLongForm = duration.div(1000) > snapshot.getLong(CONFIG_SHORT_FORM_DURATION, DEFAULT_SHORT_FORM_DURATION)
        if (isLongForm) 112 else 111
      }
      else -> 100
    }

    labels["ns_ap_ct"] = snapshot.getString("contentInfo.ns_ap_ct", "")
    // Only set when present, so an earlier value otherwise remains in labels.
    snapshot.getOptionalString("contentInfo.ns_st_ct")?.apply { labels["ns_st_ct"] = this }
    duration?.apply {
      val value = this@apply.toString()
      labels["ns_st_cl"] = value
    }
    // Metadata is built from the shared labels map as it stands after the updates above.
    val metadata = ContentMetadata.Builder()
        .mediaType(mediatype)
        .customLabels(labels)
        .build()

    streamingTag.run {
      // Metadata is set before notifyPlay so the play event carries this segment's metadata.
      setMetadata(metadata)
      notifyPlay()
    }
  }

  override fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPause()

  override fun onAdResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPlay()

  override fun onAdSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifySeekStart()

  override fun onAdSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyPlay()

  override fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot): Unit = streamingTag.notifyEnd()

  override fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: ConfigSnapshot) {
    // Only warns; the ad is still reported, with media type 200 unless live.
    if (trackingPlayerInfo.adPodInfo() == null) {
      ErrorLogger.warn("onAdStart() - adPodInfo is null")
    }
    labels["ns_ap_ct"] = snapshot.getString("contentInfo.ns_ap_ct", "")
    snapshot.getOptionalString("contentInfo.ns_st_ct")?.apply { labels["ns_st_ct"] = this }
    trackingPlayerInfo.adInfo()?.duration()?.toLong()?.apply {
      val value = this@apply.toString()
      labels["ns_st_cl"] = value
    }
    // Live ads get 221 regardless of pod type; otherwise the pod type picks 211, 212 or 213, and a
    // missing pod info gives 200.
    val mediatype = when {
      trackingPlayerInfo.isLive() -> 221
      else -> when (trackingPlayerInfo.adPodInfo()?.podType()) {
        null -> 200
        AdPodInfo.PodType.PRE_ROLL -> 211
        AdPodInfo.PodType.MID_ROLL -> 212
        AdPodInfo.PodType.POST_ROLL -> 213
      }
    }
    val metadata = AdvertisementMetadata.Builder()
        .mediaType(mediatype)
        .customLabels(labels)
        .build()
    streamingTag.run {
      setMetadata(metadata)
      notifyPlay()
    }
  }

  companion object {
    private const val USE_SSL = true
    private const val CONFIG_SHORT_FORM_DURATION = "sessionInfo.shortFormDuration"
    private const val CONFIG_PUBLISHER_ID = "sessionInfo.publisherId"
    private const val CONFIG_PERSISTENT_LABELS = "sessionInfo.persistentLabels"
    /**
     * In seconds, 600, matching the duration divided by 1000 in onContentSegmentStart.
     */
    private const val DEFAULT_SHORT_FORM_DURATION = 10 * 60L

    private const val CONFIG_CONTENT_INFO = "contentInfo"
  }
}
