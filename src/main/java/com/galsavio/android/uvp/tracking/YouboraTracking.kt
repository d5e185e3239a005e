/*
 * Translates player events delivered to send into calls on a Youbora reporter, working out
 * durations, playheads and bitrate from timestamps and player state kept in this object's fields.
 * Values passed to Youbora come from the per-player tracking configuration of the Youbora module,
 * read through the inner TrackingConfig. Before those reads, the data, config and context maps are
 * run through processTrackingConfiguration. initialize must store the player id first, since every
 * configuration and player-state lookup uses it. A content-loaded event resets state and starts a
 * session, ad and buffering events stamp times that later events turn into durations, and error or
 * end-of-content events stop the video and reset the state.
 */
package com.galsavio.android.uvp.tracking

import android.content.Context
import com.galsavio.android.uvp.common.logging.AviaLog
import com.galsavio.android.uvp.player.config.dao.Value
import com.galsavio.android.uvp.player.dao.UVPEvent
import com.galsavio.android.uvp.player.dao.VideoAd
import com.galsavio.android.uvp.player.track.dao.TrackerInterface
import com.galsavio.android.uvp.player.uvp_api.UVPAPI
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException
import com.galsavio.android.uvp.tracking.youbora.VideoMetadata
import com.galsavio.android.uvp.tracking.youbora.Youbora
import java.io.IOException

/**
 * Implements both the tracker callbacks and VideoMetadata; the VideoMetadata getters derive pause
 * and buffering durations from the same timestamp fields that send sets and clears, split by
 * whether the player is in an ad.
 */
class YouboraTracking : TrackerInterface, VideoMetadata {
    private lateinit var playerId: String
    private val moduleName = "Youbora"
    private val uvpApi = UVPAPI.getInstance()
    /**
     * Input maps for processTrackingConfiguration; filled on content load, errors and ad updates,
     * and cleared by reset.
     */
    private val data = HashMap<String, Any?>()
    private val config = HashMap<String, Any?>()
    private val context = HashMap<String, Any?>()
    private val trackingConfig = TrackingConfig()
    private var initialized = false
    private var adManifestSent = false
    private var adBreakStartSent = false
    /**
     * -1 means no ad seen since the last reset; set from each ad's duration and reported as the
     * total on ad stop.
     */
    private var lastAdDuration: Long = -1L
    private var lastBitrate: Long = -1L
    /**
     * 0 means no buffering is being timed; otherwise the wall-clock millis when buffering began.
     */
    private var lastBufferingTime: Long = 0L
    private var lastPauseTime: Long = 0L
    private var lastPlayRate: Float = 1f
    private var lastSeekStartedTime: Long = 0L
    /**
     * Holds "pre", "mid", "post" or "" for the current ad; a "pre" value makes the end of its
     * break restart the join-time clock.
     */
    private var lastYouboraAdPosition: String = ""
    /**
     * Set when the app goes to the background and cleared on return, so only the first return
     * after a background event is handled.
     */
    private var lastBackgroundTime: Long? = null
    /**
     * When positive, replaces youbora.videoStartTime as the base of join time; -1 means unset.
     */
    private var videoStartTimeOverride: Long = -1L
    /**
     * Compared with differences of System.currentTimeMillis, so the default is 270 seconds; a
     * positive serverInfo.sessionTimeout replaces it on content load, and reset leaves it
     * unchanged.
     */
    private var sessionTimeout: Long = 270000L

    /**
     * Passes this object, as a VideoMetadata, into the Youbora instance.
     */
    private val youbora = Youbora(this)

    /**
     * Reads typed values from this player's Youbora tracking configuration; every read uses the
     * lateinit playerId, so a call before initialize throws UninitializedPropertyAccessException.
     */
    private inner class TrackingConfig {
        // Numbers are true when non-zero and strings only when exactly "true": 1 gives true, 0.0
        // false, "TRUE" false, and any other type false.
        fun getBoolean(parameterName: String): Boolean {
            val value: Any = getValue(parameterName).value

            return when (value) {
                is Number -> value.toDouble() != 0.0
                is String -> value == "true"
                else -> false
            }
        }

        // Strings are parsed; an unparsable string or a non-numeric value logs a warning and
        // yields 0 instead of throwing.
        fun getFloat(parameterName: String): Float {
            val value: Any = getValue(parameterName).value
            return when (value) {
                is Number -> value.toFloat()
                is String -> try {
                    value.toFloat()
                } catch (e: NumberFormatException) {
                    AviaLog.Loggers.w("number format exception: $parameterName -> $value")
                    0f
                }
                else -> {
                    AviaLog.Loggers.w("not a number: $value")
                    0f
                }
            }
        }

        // Same fallback as getFloat: a Number is truncated by toInt (2.9 becomes 2), the string
        // "3" parses to 3, and anything else logs and gives 0.
        fun getInt(parameterName: String): Int {
            val value: Any = getValue(parameterName).value

            return when (value) {
                is Number -> value.toInt()
                is String -> try {
                    value.toInt()
                } catch (e: Exception) {
                    AviaLog.Loggers.w("not a number: $value")
                    0
                }
                else -> {
                    AviaLog.Loggers.w("not a number: $value")
                    0
                }
            }
        }

        // The string "270000" parses to 270000L, while a fractional string such as "1.5" fails
        // toLong and falls back to 0.
        fun getLong(parameterName: String): Long {
            val value: Any = getValue(parameterName).value

            return when (value) {
                is Number -> value.toLong()
                is String -> try {
                    value.toLong()
                } catch (e: NumberFormatException) {
                    AviaLog.Loggers.w("number format exception: $parameterName -> $value")
                    0L
                }
                else -> {
                    AviaLog.Loggers.w("not a number: $value")
                    0L
                }
            }
        }

        // Collects every key of the bucket into a map keyed by the part after "bucket.", with each
        // value turned into a string; for bucket customData, key customData.genre becomes genre.
        fun getMap(bucket: String, trimWhitespace: Boolean = true): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            for (key in uvpApi.getTrackingConfigurationKeys(playerId, moduleName, bucket)) {
                // A key without the "bucket." prefix is kept whole, because substringAfter returns
                // the original string when the delimiter is missing.
                val lastPart = key.substringAfter("$bucket.")

                val value = uvpApi.getTrackingConfigurationValue(
                    playerId,
                    moduleName,
                    key,
                    ""
                ).value

                // With trimWhitespace, blank values such as "  " are dropped; getEntities passes
                // false to keep them.
                if (!trimWhitespace || value.toString().isNotBlank()) {
                    map[lastPart] = "$value"
                }
            }
            return map
        }

        fun getString(parameterName: String): String =
            getValue(parameterName).value.toString()

        // Base of the typed getters above; each converts the value of the Value returned here.
        fun getValue(parameterName: String): Value =
            uvpApi.getTrackingConfigurationValue(playerId, moduleName, parameterName)

        // Does nothing for a null ad. Otherwise it copies the ad's fields into data and
        // reprocesses the configuration, so ad-dependent settings read afterwards describe this
        // ad.
        fun update(videoAd: VideoAd?, contentUrl: String? = null) {
            videoAd?.let { currentAd ->
                data["adCount"] = currentAd.totalAds
                data["adId"] = currentAd.adId
                data["adIsSkippable"] = currentAd.isSkippable
                // Pod and position in pod are stored 1-based: pod 0 becomes 1.
                data["adPodPosition"] = currentAd.pod + 1
                data["adPositionInPod"] = currentAd.podPos + 1
                data["adSkipped"] = false
                data["adSystem"] = currentAd.adSystem ?: ""
                data["adTitle"] = currentAd.title ?: ""
                // An explicit contentUrl takes precedence over the ad's first URL.
                data["adUrl"] = contentUrl ?: currentAd.adUrls[0] ?: ""
                uvpApi.processTrackingConfiguration(
                    playerId,
                    moduleName,
                    context,
                    config,
                    data
                )
            }
        }
    }

    /**
     * Sends the break start with given and expected ad counts from configuration and marks it
     * sent, so later ad starts in the same break skip it until the break-stop event clears the
     * flag.
     */
    @Throws(IOException::class)
    private fun adBreakStart() {
        youbora.adBreakStart(
            lastYouboraAdPosition,
            givenAds = trackingConfig.getInt("adBreakStart.givenAds"),
            expectedAds = trackingConfig.getInt("adBreakStart.expectedAds")
        )
        adBreakStartSent = true
    }

    private fun adJoin(
        contentPlayhead: Long?,
        adPlayhead: Long?
    ) {
        youbora.adJoin(
            playhead = contentPlayhead,
            adPlayhead = adPlayhead
        )
    }

    /**
     * The flag keeps later break-list events from resending the break counts; the foreground path
     * calls this directly without checking it.
     */
    @Throws(IOException::class)
    private fun adManifest() {
        youbora.adManifest(
            trackingConfig.getInt("adManifest.givenBreaks"),
            trackingConfig.getInt("adManifest.expectedBreaks")
        )
        adManifestSent = true
    }

    /**
     * adResource, adCampaign and adTitle come from configuration, so update must already have
     * processed the current ad for them to describe it.
     */
    private fun adStart(adDuration: Long?, contentPlayhead: Long?) {
        youbora.adStart(
            adResource = trackingConfig.getString("adStart.adResource"),
            adCampaign = trackingConfig.getString("adStart.adCampaign"),
            adTitle = trackingConfig.getString("adStart.adTitle"),
            adDuration = adDuration,
            playhead = contentPlayhead,
            params = trackingConfig.getMap("customData")
        )
    }

    /**
     * Time since the seek started, or 0 when no seek is pending: a seek stamped at 5_000 and ended
     * at 6_200 gives 1_200.
     */
    private fun getSeekDuration(): Long {
        val now = System.currentTimeMillis()
        return if (lastSeekStartedTime > 0) {
            now - lastSeekStartedTime
        } else 0L
    }

    /**
     * Maps the pod type to Youbora's position names; unknown types give an empty string.
     */
    private fun getYouboraAdPosition(videoAd: VideoAd) =
        when (videoAd.adPodType) {
            101 -> "pre"
            102 -> "mid"
            103 -> "post"
            else -> ""
        }

    /**
     * Stamps the pause time that the pause-duration getters measure from, and reports play rate 0
     * while paused.
     */
    private fun onPause(inAd: Boolean, contentPlayhead: Long?, adPlayhead: Long) {
        lastPauseTime = System.currentTimeMillis()
        lastPlayRate = 0F

        if (inAd) {
            youbora.adPause(playhead = contentPlayhead, adPlayhead = adPlayhead)
        } else {
            youbora.videoPause(contentPlayhead)
        }
    }

    /**
     * The pause duration is read before lastPauseTime is zeroed; zeroing first would make it 0.
     * Paused at 1_000 and resumed at 4_000, the duration is 3_000.
     */
    private fun onResume(inAd: Boolean, contentPlayhead: Long?, adPlayhead: Long) {
        if (inAd) {
            youbora.adResume(
                adPauseDuration = adPauseDuration,
                playhead = contentPlayhead,
                adPlayhead = adPlayhead
            )
        } else {
            youbora.videoResume(pauseDuration, contentPlayhead)
        }

        lastPauseTime = 0L
        lastPlayRate = 1F
    }

    /**
     * Clears per-content state; the argument only sets initialized, true on content load and false
     * after a stop.
     */
    private fun reset(initialized: Boolean = false) {
        data.clear()
        config.clear()
        context.clear()
        this.initialized = initialized
        adManifestSent = false
        adBreakStartSent = false
        lastAdDuration = -1L
        lastBitrate = -1L
        lastBufferingTime = 0L
        lastPauseTime = 0L
        lastPlayRate = 1F
        lastSeekStartedTime = 0L
        lastYouboraAdPosition = ""
        lastBackgroundTime = null
        videoStartTimeOverride = -1L
    }

    @Throws(IOException::class)
    private fun videoJoinTime(contentPlayhead: Long?) {
        // Example: with a start time of 7_500 and now at 10_000, the join time is 2_500 ms; a
        // playhead of 12_345 ms is sent as 12 by integer division.
        val joinTime = System.currentTimeMillis() -
                (if (videoStartTimeOverride > 0L) videoStartTimeOverride else youbora.videoStartTime)
        val params = HashMap<String, Any>()
        contentPlayhead?.let {
            // youbora playhead is in secs
            params["playhead"] = it / 1000
        }
        youbora.videoJoinTime(joinTime, params)
    }

    /**
     * Sends the session start with settings from the start bucket and all customData entries as
     * extra params.
     */
    @Throws(IOException::class)
    private fun videoStart() {
        youbora.videoStart(
            trackingConfig.getBoolean("start.live"),
            trackingConfig.getString("start.pluginVersion"),
            trackingConfig.getString("start.title"),
            trackingConfig.getString("start.mediaResource"),
            trackingConfig.getLong("start.mediaDuration"),
            trackingConfig.getString("start.player"),
            trackingConfig.getString("start.playerVersion"),
            trackingConfig.getString("start.deviceInfo"),
            trackingConfig.getMap("customData")
        )
    }

    /**
     * Ad and content buffering share lastBufferingTime; this getter counts only while in an ad,
     * getBufferingDuration only outside one, and both give 0 when no buffering start is stamped.
     */
    override fun getAdBufferingDuration(): Long {
        val now = System.currentTimeMillis()
        return if (uvpApi.isInAd(playerId) && lastBufferingTime > 0) {
            now - lastBufferingTime
        } else 0L
    }

    override fun getAdPauseDuration(): Long {
        val now = System.currentTimeMillis()
        return if (uvpApi.isInAd(playerId) && lastPauseTime > 0) {
            now - lastPauseTime
        } else 0L
    }

    /**
     * -1 when the player reports no position.
     */
    override fun getAdPlayhead(): Long = uvpApi.getPlaybackPosition(playerId)?.adPosition ?: -1L

    override fun getBitrate(): Long = lastBitrate

    override fun getBufferingDuration(): Long {
        val now = System.currentTimeMillis()
        return if (!uvpApi.isInAd(playerId) && lastBufferingTime > 0L) {
            now - lastBufferingTime
        } else 0L
    }

    /**
     * Keeps blank values, unlike the other getMap calls.
     */
    override fun getEntities() = trackingConfig.getMap("entities", trimWhitespace = false)

    override fun getEventSubscriptions(): List<Int> = listOf(1, 28, 2, 10, 9, 7, 6, 4, 12)

    override fun getPauseDuration(): Long {
        val now = System.currentTimeMillis()
        return if (!uvpApi.isInAd(playerId) && lastPauseTime > 0L) {
            now - lastPauseTime
        } else 0L
    }

    override fun getPlayRate(): Float = lastPlayRate

    override fun getPlayhead(): Long = uvpApi.getPlaybackPosition(playerId)?.contentPosition ?: -1L

    /**
     * Only stores the id; the Android context is not used.
     */
    override fun initialize(playerId: String, context: Context) {
        this.playerId = playerId
    }

    override fun isLive(): Boolean = uvpApi.isLive(playerId)

    override fun runInMainThread(): Boolean = false

    @Throws(UVPAPIException::class, IOException::class)
    override fun send(event: UVPEvent, parameterMap: MutableMap<String, Any>): Boolean {
        // Type 4 is left out of the verbose log.
        if (event.type != 4) {
            AviaLog.Loggers.v("send(): $event")
        }
        val videoData = uvpApi.getVideoData(playerId)
        val inAd = uvpApi.isInAd(playerId)
        val inAdPod = uvpApi.isInAdPod(playerId)
        val isLive = uvpApi.isLive(playerId)
        val playbackPosition = uvpApi.getPlaybackPosition(playerId)
        // Missing positions count as 0 here, unlike the getters' -1; for live content
        // contentPlayhead is null, so the Youbora calls below receive null.
        val adPlayhead = playbackPosition?.adPosition ?: 0L
        val contentPlayhead = if (isLive) null else {
            playbackPosition?.contentPosition ?: 0L
        }
        when (event.type) {
            // ad events
            1 -> {
                // Prefers the API's current ad and falls back to the ad in the event snapshot.
                var currentAd = uvpApi.getCurrentAd(playerId)
                if (currentAd == null) {
                    currentAd = event.snapshot.videoAd
                }
                currentAd?.let { videoAd ->
                    lastAdDuration = videoAd.duration
                    lastYouboraAdPosition = getYouboraAdPosition(videoAd)
                    // The video data's URI is the ad's only under SSAI or with the ad flag, as in
                    // TrackingInitializer; otherwise it is the content's and the ad's own URL is used.
                    trackingConfig.update(videoAd, videoData?.takeIf { uvpApi.isSSAI(playerId) || it.adFlag }?.contentUri)
                }
                // Sub-types 1 and 2 bracket one ad, 15 carries the list of ad breaks, 21 a click,
                // and 16 to 18 map to quartiles 1 to 3.
                when (event.subType) {
                    1 -> {
                        // Only the first ad of a break sends the break start.
                        if (!adBreakStartSent) {
                            adBreakStart()
                        }
                        adStart(currentAd.duration, contentPlayhead)
                    }
                    2 -> {
                        // Reports lastAdDuration, which is -1 if no ad event has set it since the
                        // last reset.
                        youbora.adStop(
                            adTotalDuration = lastAdDuration,
                            playhead = contentPlayhead,
                            adPlayhead = adPlayhead
                        )
                    }
                    15 -> {
                        // Anything but a List logs an error and skips the manifest.
                        when (val adBreaks = event.data.value()) {
                            is List<*> -> {
                                // The count goes into data before reprocessing, so the
                                // configuration that adManifest reads is built from it.
                                data["adBreakCount"] = adBreaks.size
                                uvpApi.processTrackingConfiguration(
                                    playerId,
                                    moduleName,
                                    context,
                                    config,
                                    data
                                )
                                if (!adManifestSent) {
                                    adManifest()
                                }
                            }
                            else -> {
                                AviaLog.Loggers.e("could not determine ad break count")
                            }
                        }
                    }
                    21 -> {
                        // A click is reported only when the event carries a value.
                        if (event.data?.value() != null) {
                            youbora.adClick(
                                playhead = contentPlayhead,
                                adPlayhead = adPlayhead,
                                adUrl = trackingConfig.getString("adClick.adUrl")
                            )
                        }
                    }
                    16 -> {
                        youbora.adQuartile(quartile = 1, adViewedDuration = adPlayhead, adViewability = adPlayhead)
                    }
                    17 -> {
                        youbora.adQuartile(quartile = 2, adViewedDuration = adPlayhead, adViewability = adPlayhead)
                    }
                    18 -> {
                        youbora.adQuartile(quartile = 3, adViewedDuration = adPlayhead, adViewability = adPlayhead)
                    }
                }
            }
            // progress: refresh the bitrate
            4 -> {
                // A missing or non-numeric metadata value leaves the bitrate at -1.
                val bitrate = videoData?.getMetadata(430)
                lastBitrate = if (bitrate is Number) bitrate.toLong() else -1L
            }
            // ad break events
            28 -> {
                when (event.subType) {
                    2 -> {
                        youbora.adBreakStop()
                        adBreakStartSent = false
                        // After a pre-roll break, join time is measured from the end of the break:
                        // a break ending at 50_000 with a join at 51_200 reports 1_200.
                        if (lastYouboraAdPosition == "pre") {
                            videoStartTimeOverride = System.currentTimeMillis()
                        }
                    }
                }
            }
            // buffering events
            6 -> {
                when (event.subType) {
                    1 -> {
                        // A buffering start is stamped only once the current ad, or content
                        // outside an ad pod, has joined.
                        if ((inAd && youbora.adJoined) ||
                            (!inAdPod && youbora.videoJoined)) {
                            lastBufferingTime = System.currentTimeMillis()
                        }
                    }
                    2 -> {
                        // Every branch zeros lastBufferingTime, so a buffer end without a stamped
                        // start reports nothing.
                        if (inAd && youbora.adJoined) {
                            adBufferingDuration.let { bufferingDuration ->
                                if (bufferingDuration > 0L) {
                                    youbora.adBuffer(
                                        adBufferDuration = bufferingDuration,
                                        playhead = contentPlayhead,
                                        adPlayhead = adPlayhead
                                    )
                                }
                            }
                            lastBufferingTime = 0L
                        } else if (!inAdPod && youbora.videoJoined) {
                            bufferingDuration.let { bufferingDuration ->
                                // buffering at the end of a seek is reported as seek duration
                                if (lastSeekStartedTime > 0L) {
                                    youbora.videoSeek(getSeekDuration(), contentPlayhead)
                                    // Cleared so the next buffer end counts as an underrun unless
                                    // another seek starts.
                                    lastSeekStartedTime = 0L
                                } else if (bufferingDuration > 0L) {
                                    youbora.videoBufferUnderrun(
                                        bufferingDuration,
                                        contentPlayhead
                                    )
                                }
                            }
                            lastBufferingTime = 0L
                        } else {
                            lastBufferingTime = 0L
                        }
                    }
                    27 -> {
                        if (inAd) {
                            // Ads join with ad playhead 0; content join time is sent only while
                            // youbora.videoJoined is false.
                            adJoin(contentPlayhead, 0L)
                        } else if (!youbora.videoJoined) {
                            videoJoinTime(contentPlayhead)
                        }
                    }
                    else -> {
                    }
                }
            }
            // errors
            9 -> {
                event.error?.let { error ->
                    if (error.errorClass == 100) {
                        // The error fields go into data and the configuration is reprocessed, so
                        // the adError and error settings read below carry this error.
                        data["errorCode"] = error.errorCode
                        data["errorName"] = error.detailedMessage
                        data["errorMessage"] = error.message
                        uvpApi.processTrackingConfiguration(
                            playerId,
                            moduleName,
                            context,
                            config,
                            data
                        )
                        if (inAd) {
                            youbora.adError(
                                errorCode = trackingConfig.getString("adError.errorCode"),
                                player = trackingConfig.getString("adError.player"),
                                msg = trackingConfig.getString("adError.msg"),
                                errorMetadata = trackingConfig.getString("adError.errorName"),
                                playhead = contentPlayhead,
                                adPlayhead = adPlayhead
                            )
                        } else {
                            youbora.videoError(
                                trackingConfig.getBoolean("error.live"),
                                trackingConfig.getString("error.errorCode"),
                                trackingConfig.getString("error.errorMetadata"),
                                trackingConfig.getString("error.msg"),
                                trackingConfig.getString("error.pluginVersion"),
                                trackingConfig.getString("error.title"),
                                trackingConfig.getString("start.mediaResource"),
                                trackingConfig.getLong("error.mediaDuration"),
                                trackingConfig.getString("error.player"),
                                params = trackingConfig.getMap("customData")
                            )
                        }
                        // After the error is reported, the video is stopped with the last bitrate
                        // and per-content state is cleared.
                        youbora.videoStop(lastBitrate, 0L, 0L, 0L)
                        reset()
                    }
                }
            }
            // end of content
            10 -> {
                // Only sub-type 2 stops the video and resets.
                if (event.subType == 2) {
                    youbora.videoStop(lastBitrate, 0L, 0L, 0L)
                    reset()
                }
            }
            // content loaded
            7 -> {
                // Starts from cleared state before the maps are rebuilt from parameterMap.
                reset(true)

                TrackingInitializer.initParamMaps(
                    playerId,
                    parameterMap,
                    config,
                    context,
                    data
                )

                // Add data from the video data and player state
                data["isLive"] = isLive
                // Added after initParamMaps so the processing below sees the current video's
                // values.
                data["mediaDuration"] = uvpApi.getContentDuration(playerId)
                data["mediaTitle"] = videoData?.title ?: ""
                data["mediaUrl"] = videoData?.contentUri ?: ""
                data["playerName"] = "Avia-Android"

                // with the updated data map, process anything based on static info
                uvpApi.processTrackingConfiguration(
                    playerId,
                    moduleName,
                    context,
                    config,
                    data
                )

                // With tracking disabled, heartbeats stop and send returns before videoStart, so
                // no session starts for this content.
                if (!trackingConfig.getBoolean("enabled")) {
                    AviaLog.Loggers.d("$moduleName disabled in TrackingConfig. Stopping…")
                    Youbora.stopSessionBeat()
                    youbora.stopVideoPing()
                    stop()
                    return true
                }

                // Zero or negative values, including unparsable ones read as 0, keep the current
                // timeout.
                val timeout = trackingConfig.getLong("serverInfo.sessionTimeout")
                if (timeout > 0) {
                    sessionTimeout = timeout
                }

                // Play rate and initial bitrate are set here, before videoStart, as in the
                // progress branch.
                lastPlayRate = trackingConfig.getFloat("start.playrate")
                val bitrate = videoData?.getMetadata(430)
                lastBitrate = if (bitrate is Number) bitrate.toLong() else -1L

                videoStart()
            }
            // playback state
            12 -> {
                when (event.subType) {
                    4 -> {
                        onPause(inAd, contentPlayhead, adPlayhead)
                    }
                    3 -> {
                        onResume(inAd, contentPlayhead, adPlayhead)
                    }
                    5 -> {
                        // Read by the next buffer end to report a seek instead of an underrun.
                        lastSeekStartedTime = System.currentTimeMillis()
                    }
                    13 -> {
                        // On return, this timestamp decides whether the session has expired.
                        lastBackgroundTime = System.currentTimeMillis()
                        Youbora.stopSessionBeat()
                        youbora.stopVideoPing()
                    }
                    12 -> {
                        // Send a new start if the app was in the background
                        // longer than the session timeout.
                        lastBackgroundTime?.let { backgroundTime ->
                            if (System.currentTimeMillis() - backgroundTime > sessionTimeout) {
                                // Example: background at 100_000 and return at 400_000 gives
                                // 300_000, above 270_000, so a new session opens with the same
                                // account code and break and ad numbering restarts.
                                Youbora.init(Youbora.accountCode)
                                youbora.breakNumbers.reset()
                                youbora.adNumbers.reset()
                                videoStart()
                                adManifest()
                                // Inside an ad pod the break start, ad start and ad join are
                                // replayed for the current ad; otherwise the override is cleared
                                // so join time uses youbora.videoStartTime.
                                if (inAdPod) {
                                    val videoAd = uvpApi.getCurrentAd(playerId) ?: event.snapshot.videoAd
                                    videoAd?.let { ad ->
                                        lastAdDuration = ad.duration
                                        lastYouboraAdPosition = getYouboraAdPosition(ad)
                                        trackingConfig.update(ad)
                                        adBreakStart()
                                        adStart(ad.duration, contentPlayhead)
                                        adJoin(contentPlayhead, 0)
                                    }
                                } else {
                                    videoStartTimeOverride = -1L
                                    videoJoinTime(contentPlayhead)
                                }
                            } else {
                                // Within the timeout the existing session continues and only the
                                // heartbeats restart.
                                Youbora.startSessionBeat()
                                youbora.startVideoPing()
                            }
                            // Cleared so a repeated return event does nothing.
                            lastBackgroundTime = null
                        }
                    }
                }
            }
        }

        // Returns true for every event type, handled or not, as the disabled-tracking path also
        // does.
        return true
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun unload() {
    }
}
