/*
 * Reports playback analytics by sending one HTTPS GET per session, video or ad event, with every
 * value encoded as a query parameter. Each call throws an IOException on a non-success response.
 * The companion holds process-wide state. init builds the OkHttp client, fetches the host, session
 * root and ping interval through data(), starts the session and schedules the repeating session
 * beat, so it must run before any other call. Each instance tracks one video: videoStart records a
 * start time that keys every later video and ad request and starts a timer that sends pings built
 * from videoMetadata, and videoStop ends it. Ad calls share per-position counters and the last
 * break position, and execute() blocks the calling thread until each response arrives.
 */
package com.galsavio.android.uvp.tracking.youbora

import com.galsavio.android.uvp.common.logging.AviaLog
import com.galsavio.android.uvp.tracking.format
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_BITRATE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_BUFFER_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_CAMPAIGN
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_JOIN_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_NUMBER
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_PAUSE_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_PLAYHEAD
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_POSITION_MID
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_POSITION_POST
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_POSITION_PRE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_RESOURCE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_TITLE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_TOTAL_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_URL
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_VIEWABILITY
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.AD_VIEWED_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.BITRATE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.BREAKS_TIME
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.BREAK_NUMBER
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.BUFFER_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.CASTED
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.CODE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.CONNECTION_TYPE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.DEVICE_INFO
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.DEVICE_UUID
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.DIFF_TIME
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.DIMENSIONS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ENTITIES
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ERROR_CODE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ERROR_MESSAGE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ERROR_METADATA
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ERROR_SEVERITY
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ERROR_TYPE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.EXPECTED_ADS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.EXPECTED_BREAKS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.EXPECTED_PATTERN
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.GIVEN_ADS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.GIVEN_BREAKS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.JOIN_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.LANGUAGE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.LIB_VERSION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.LIVE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.MEDIA_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.MEDIA_RESOURCE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.METRICS
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.MSG
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.NAME
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PAGE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PAUSE_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PING_TIME
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PLAYER
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PLAYER_VERSION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PLAYHEAD
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PLAY_RATE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.PLUGIN_VERSION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.POSITION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.QUARTILE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.REFERRAL
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.ROUTE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.SEEK_DURATION
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.SKIPPED
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.THROUGHPUT
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.TITLE
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.URL
import com.galsavio.android.uvp.tracking.youbora.Youbora.Params.USERNAME
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Library implementation for Youbora
 */
class Youbora(val videoMetadata: VideoMetadata) {

    /**
     * Shared by every instance. The lateinit fields throw if read before init has built the client
     * and data() has assigned baseUrl and sessionRoot from a successful response that has a body.
     */
    companion object {
        // globals
        lateinit var baseUrl: String
        lateinit var accountCode: String
        /**
         * Overwritten only when init receives a non-null value, so device info from an earlier
         * init survives a later call that passes null.
         */
        var deviceInfo: String? = null
        /**
         * Set from the data() response. Joined with a video start time, it forms each video's
         * code, and it fills both session keys of every session request.
         */
        lateinit var sessionRoot: String

        // network
        lateinit var client: OkHttpClient;
        /**
         * Milliseconds. data() replaces it with the server's value times 1000, and requests send
         * it back in whole seconds as pingTime.
         */
        private var pingTime = 5000L
        /**
         * Milliseconds between session beats. It is read as the default delay and period when
         * startSessionBeat is called, and init can override it first.
         */
        private var beatTime = 45000L

        // session
        private var sessionStartTime: Long = 0

        //session beat
        private var sessionBeatTimer: Timer? = null

        /**
         * Zero means no session. sessionStart stores the current time, and a failed start or
         * sessionStop puts it back to zero. It only drives warnings, and calls proceed either way.
         */
        private val sessionStarted: Boolean
            get() = sessionStartTime != 0L

        /**
         * Init
         *
         * @param accountCode
         * @param deviceInfo
         * @param beatMillis
         * @param async
         */
        @JvmStatic
        fun init(
            accountCode: String,
            deviceInfo: String? = null,
            beatMillis: Long? = 45000,
            async: Boolean? = true
        ) {
            // A null deviceInfo or beatMillis keeps the previous value rather than clearing it, so
            // a repeated init only overrides what it passes.
            this.accountCode = accountCode
            if (deviceInfo != null) {
                this.deviceInfo = deviceInfo
            }
            if (beatMillis != null) {
                this.beatTime = beatMillis
            }
            // The client must exist before data() runs, and data() must succeed before
            // sessionStart, because sessionStart's request reads baseUrl and sessionRoot. An
            // IOException from either stops init before the beat timer is scheduled.
            this.client = OkHttpClient.Builder().build()
            data()
            // Passes the stored field, not the argument, so a null argument still reuses device
            // info kept from an earlier init.
            sessionStart(deviceInfo = this@Companion.deviceInfo)
            // Called last, so the first beat fires beatTime ms after a successful session start.
            startSessionBeat()
        }

        /**
         * Rebuilt on every read, so timemark is the current time. Session id and session root both
         * carry sessionRoot. Callers merge it as params + sessionMap, so these four keys win over
         * any same-named entries in params.
         */
        private val sessionMap
            get() = hashMapOf(
                Params.ACCOUNT_CODE to accountCode,
                Params.SESSION_ID to sessionRoot,
                Params.SESSION_ROOT to sessionRoot,
                Params.TIME_MARK to System.currentTimeMillis()
            )

        /**
         * A synchronous bootstrap request. It cannot use buildRequest's default host, because
         * baseUrl is only assigned from this response, so it passes the fixed default host.
         */
        private fun data() {
            val request = buildRequest(
                Api.data,
                hashMapOf(
                    Params.ACCOUNT_CODE to accountCode,
                    Params.OUTPUT_FORMAT to Params.DEFAULT_OUTPUT_FORMAT,
                    Params.PLUGIN_VERSION to Params.DEFAULT_PLUGIN_VERSION,
                    Params.TIME_MARK to System.currentTimeMillis()
                ),
                host = Params.DEFAULT_HOST
            )
            // use closes the response on every path, including the throw for a non-success status.
            client.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("Unexpected code $it")
                // A null body skips the block and leaves baseUrl and sessionRoot unassigned, so
                // later reads of them throw.
                it.body?.string()?.let {
                    val dataResponse = format.decodeFromString<QueryResponse>(it)
                    // h becomes the host of every later request and c becomes the session root.
                    baseUrl = dataResponse.q.h
                    sessionRoot = dataResponse.q.c
                    // pt arrives as a string of seconds: "5" becomes 5000 ms. A non-numeric value
                    // throws NumberFormatException from toLong.
                    pingTime = dataResponse.q.pt.toLong() * 1000
                }
            }
        }

        /**
         * Session Start
         *
         * @param username
         * @param deviceUUID
         * @param dimensions
         * @param route
         * @param page
         * @param referral
         * @param url
         * @param language
         * @param deviceInfo
         * @param connectionType
         * @param libVersion
         */
        @JvmStatic
        fun sessionStart(
            username: String? = null,
            deviceUUID: String? = null,
            dimensions: String? = null,
            route: String? = null,
            page: String? = null,
            referral: String? = null,
            url: String? = null,
            language: String? = null,
            deviceInfo: String? = null,
            connectionType: String? = null,
            libVersion: String? = null,
            params: HashMap<String, Any> = hashMapOf(),
        ) {
            // A repeated start only warns. The start time is overwritten and a new start request
            // still goes out.
            if (sessionStarted) AviaLog.Loggers.w("session already started")
            sessionStartTime = System.currentTimeMillis()
            // Null arguments add nothing, so the request carries only the given values plus
            // anything already in params. The caller's map is modified in place.
            username?.let { params[USERNAME] = it }
            deviceUUID?.let { params[DEVICE_UUID] = it }
            dimensions?.let { params[DIMENSIONS] = it }
            route?.let { params[ROUTE] = it }
            page?.let { params[PAGE] = it }
            referral?.let { params[REFERRAL] = it }
            url?.let { params[URL] = it }
            language?.let { params[LANGUAGE] = it }
            deviceInfo?.let { params[DEVICE_INFO] = it }
            connectionType?.let { params[CONNECTION_TYPE] = it }
            libVersion?.let { params[LIB_VERSION] = it }

            // params + sessionMap builds a new map. On duplicate keys the session entries override
            // the caller's.
            val request = buildRequest(Api.sessionStart, params + sessionMap)
            client.newCall(request).execute().use {
                if (!it.isSuccessful) {
                    // Resetting before the throw leaves the session marked not started when the
                    // server rejects it.
                    sessionStartTime = 0
                    throw IOException("Unexpected code $it")
                }
            }
        }

        /**
         * Session Nav
         *
         * @param page
         * @param route
         */
        @JvmStatic
        fun sessionNav(page: String?, route: String?, params: HashMap<String, Any> = hashMapOf()) {
            // Only a warning: the nav request is still sent, using whatever sessionRoot holds.
            if (!sessionStarted) AviaLog.Loggers.w("session not started")
            page?.let { params[PAGE] = it }
            route?.let { params[ROUTE] = it }

            val request = buildRequest(Api.sessionNav, params + sessionMap)
            client.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("Unexpected code $it")
            }
        }

        /**
         * Session Beat
         *
         * @param metrics
         */
        @JvmStatic
        fun sessionBeat(metrics: String? = null, params: HashMap<String, Any> = hashMapOf()) {
            // The beat timer calls this every beatTime ms with no arguments, so those beats carry
            // only the session keys.
            if (!sessionStarted) AviaLog.Loggers.w("session not started")
            metrics?.let { params[METRICS] = it }

            val request = buildRequest(Api.sessionBeat, params + sessionMap)
            client.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("Unexpected code $it")
            }
        }

        /**
         * Session Stop
         *
         * @param metrics
         */
        @JvmStatic
        fun sessionStop(metrics: String? = null, params: HashMap<String, Any> = hashMapOf()) {
            // Warns without a started session but still stops the beat and sends the request.
            if (!sessionStarted) AviaLog.Loggers.w("session not started")
            metrics?.let { params[METRICS] = it }

            val request = buildRequest(Api.sessionStop, params + sessionMap)
            // The beat timer stops and the start time clears before the request is sent, so the
            // session ends locally even if the stop request throws.
            stopSessionBeat()
            sessionStartTime = 0
            client.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("Unexpected code $it")
            }
        }

        /**
         * Start Session Beat
         *
         */
        @JvmStatic
        fun startSessionBeat(delay: Long = beatTime, period: Long = beatTime) {
            // Cancelling the old timer first keeps at most one beat timer running. A second Timer
            // would double the beats.
            if (sessionBeatTimer != null) {
                AviaLog.Loggers.w("session beat already started, restarting")
                stopSessionBeat()
            }
            // A java.util.Timer runs its tasks one after another on its own background thread, so
            // beats never run on the caller's thread.
            sessionBeatTimer = Timer()
            // Fixed-rate scheduling aims at fixed start times. With delay and period both 45000,
            // beats target 45 s, 90 s and 135 s after scheduling, and late runs are caught up in
            // quick succession.
            sessionBeatTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    try {
                        // Caught and logged, because an uncaught exception in a TimerTask ends the
                        // Timer thread and every later beat with it.
                        sessionBeat()
                    } catch (e: Exception) {
                        AviaLog.Loggers.w(e.message ?: "", e)
                    }
                }
            }, delay, period)
        }

        /**
         * Stop Session Beat
         *
         */
        @JvmStatic
        fun stopSessionBeat() {
            // Warns when no timer exists but still falls through, and the safe call then skips
            // cancel.
            if (sessionBeatTimer == null) {
                AviaLog.Loggers.w("session beat not running")
            }
            // cancel stops future runs. A run already in progress is allowed to finish.
            sessionBeatTimer?.cancel()
            sessionBeatTimer = null
        }

        /**
         * Event
         *
         * @param name
         * @param dimensions
         * @param metrics
         * @param code
         */
        @JvmStatic
        fun event(
            name: String,
            dimensions: String? = null,
            metrics: String? = null,
            code: String? = null,
            params: HashMap<String, Any> = hashMapOf()
        ) {
            // Warns only, and the event is sent either way.
            if (!sessionStarted) AviaLog.Loggers.w("session not started")
            // name is always set and replaces any name key already present in the caller's map.
            params[NAME] = name
            dimensions?.let { params[DIMENSIONS] = it }
            metrics?.let { params[METRICS] = it }
            code?.let { params[CODE] = it }

            val request = buildRequest(Api.event, params + sessionMap)
            client.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("Unexpected code $it")
            }
        }

        /**
         * Build the request
         *
         * @param path
         * @param parameters
         * @param scheme
         * @param host
         * @return
         */
        fun buildRequest(
            path: String,
            parameters: Map<String, Any>,
            scheme: String = "https",
            host: String = baseUrl
        ): Request {
            // setting: -Dyoubora.server=http://127.0.0.1:PORT sends every request to that server
            val server = System.getProperty("youbora.server")?.toHttpUrlOrNull()
            // An override server replaces the scheme, host and port. An unset or unparseable
            // property yields null, and the given scheme and host are used with the scheme's
            // default port, 443 for https.
            val urlBuilder = HttpUrl.Builder()
                .scheme(server?.scheme ?: scheme)
                .host(server?.host ?: host)
                .addPathSegments(path)
            // The port is copied only from the override URL, which always holds an explicit or
            // scheme-default port after parsing.
            server?.let { urlBuilder.port(it.port) }
            // Every value is sent as its toString: true becomes "true" and 12.5f becomes "12.5".
            // addQueryParameter percent-encodes both key and value.
            parameters.forEach { (key, value) ->
                urlBuilder.addQueryParameter(key, value.toString())
            }
            val url = urlBuilder.build()
            // No method or body is set, so each request is a GET.
            return Request.Builder().url(url).header("accept", "application/json").build()
        }
    }

    /**
     * Any value of zero or below tells getDiffTime to measure from videoStartTime instead of from
     * a previous ping.
     */
    private var lastPingSentTime: Long = -1
    /**
     * Entities from the previous ping run. The timer compares the current ones against this map so
     * that an unchanged set is not resent.
     */
    private var lastEntities = hashMapOf<String, Any>()
    /**
     * Position used by ad calls that omit one. Only adBreakStart changes it, through
     * setLastPosition, and it starts as pre.
     */
    private var lastPosition: String = "pre"

    /**
     * Keeps one counter per break position. get and set accept only the pre, mid and post
     * constants and throw for any other string. After two mid increments and one pre increment,
     * get("mid") is 2 and get("pre") is 1.
     */
    class PositionNumber(var pre: Int = 0, var mid: Int = 0, var post: Int = 0) {

        fun get(position: String): Int {
            // Matching is exact and case-sensitive, so get("PRE") throws while get("pre") on a new
            // object returns 0.
            return when (position) {
                AD_POSITION_PRE -> this.pre
                AD_POSITION_MID -> this.mid
                AD_POSITION_POST -> this.post
                else -> throw Exception("invalid Youbora position: '$position'")
            }
        }

        /**
         * Overwrites rather than adds. The default arguments of adBreakStart and adStart pass
         * get()+1 here to increment.
         */
        fun set(position: String, value: Int) {
            when (position) {
                AD_POSITION_PRE -> this.pre = value
                AD_POSITION_MID -> this.mid = value
                AD_POSITION_POST -> this.post = value
                else -> throw Exception("invalid Youbora position: '$position'")
            }
        }

        /**
         * Puts all three counters back to zero.
         */
        fun reset() {
            pre = 0
            mid = 0
            post = 0
        }


    }

    /**
     * Incremented by adBreakStart's default breakNumber. The other ad calls read it for their
     * default.
     */
    var breakNumbers = PositionNumber()
    /**
     * Incremented by adStart's default adNumber for each position. The other ad calls read the
     * current value.
     */
    var adNumbers = PositionNumber()

    /**
     * Set by a successful adJoin and cleared by adStop.
     */
    var adJoined = false
    /**
     * Set when adStart runs. adJoin's default join duration counts from it.
     */
    var adStartTime: Long = 0
        private set

    /**
     * Set by a successful videoJoinTime and cleared by videoStop.
     */
    var videoJoined = false
    /**
     * Non-null while pings are scheduled. The ping task checks it under the instance lock to tell
     * whether stopping has already happened.
     */
    private var videoPingTimer: Timer? = null
    /**
     * Milliseconds at videoStart. It is also part of the video code, so every video and ad request
     * between start and stop shares one code.
     */
    var videoStartTime: Long = 0
        private set
    /**
     * Used only for warnings. Requests are still sent when it is false.
     */
    private val videoStarted: Boolean
        get() = videoStartTime != 0L

    /**
     * Rebuilt on every read. With sessionRoot "root" and videoStartTime 1000, the code is
     * root_1000. After videoStop zeroes the start time, a later call carries root_0. These entries
     * override the same keys in params.
     */
    private val videoMap
        get() = hashMapOf(
            Params.ACCOUNT_CODE to accountCode,
            Params.CODE to sessionRoot + "_" + videoStartTime,
            Params.SESSION_ROOT to sessionRoot,
            Params.TIME_MARK to System.currentTimeMillis()
        )

    /**
     * Rejects unknown positions before any request is built, so adBreakStart throws for them
     * without sending anything.
     */
    private fun setLastPosition(position: String) {
        when (position) {
            AD_POSITION_PRE, AD_POSITION_MID, AD_POSITION_POST -> lastPosition = position
            else -> throw Exception("invalid Youbora position: '$position'")
        }
    }

    /**
     * Returns the ms since the last ping, or since video start for the first one, and records now
     * as the new reference, so each call changes the next result. A start at 1000 and a first ping
     * at 6000 give 5000. A ping at 11000 then gives 5000 again.
     */
    private fun getDiffTime(): Long {
        val now = System.currentTimeMillis()
        val last = if (lastPingSentTime <= 0) videoStartTime else lastPingSentTime
        val diff = now - last
        lastPingSentTime = now
        return diff
    }

    /**
     * Ad Manifest
     *
     * @param givenBreaks
     * @param expectedBreaks
     * @param expectedPattern
     * @param breaksTime
     * @param errorType
     * @param errorMessage
     */
    fun adManifest(
        givenBreaks: Int? = null,
        expectedBreaks: Int? = null,
        expectedPattern: String? = null,
        breaksTime: String? = null,
        errorType: String? = null,
        errorMessage: String? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Only non-null values are added. This call uses no ad counters and no position.
        givenBreaks?.let { params[GIVEN_BREAKS] = it }
        expectedBreaks?.let { params[EXPECTED_BREAKS] = it }
        expectedPattern?.let { params[EXPECTED_PATTERN] = it }
        breaksTime?.let { params[BREAKS_TIME] = it }
        errorType?.let { params[ERROR_TYPE] = it }
        errorMessage?.let { params[ERROR_MESSAGE] = it }

        // Keyed by videoMap, so the manifest belongs to the current video start.
        val request = buildRequest(Api.adManifest, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Break Start
     *
     * @param position
     * @param breakNumber
     * @param expectedAds
     * @param givenAds
     * @param params
     */
    fun adBreakStart(
        position: String,
        breakNumber: Int = breakNumbers.apply { this.set(position, this.get(position) + 1) }
            .get(position),
        givenAds: Int? = null,
        expectedAds: Int? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // The default breakNumber is already computed here. Evaluating it increments the counter
        // for position, so the first mid break sends 1 and the second sends 2. Passing breakNumber
        // explicitly skips the increment.
        setLastPosition(position)
        params[POSITION] = position
        params[BREAK_NUMBER] = breakNumber
        givenAds?.let { params[GIVEN_ADS] = it }
        expectedAds?.let { params[EXPECTED_ADS] = it }

        val request = buildRequest(Api.adBreakStart, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Start
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param adResource
     * @param adCampaign
     * @param adTitle
     * @param adDuration
     * @param playhead
     * @param params
     */
    fun adStart(
        position: String = lastPosition,
        adNumber: Int = adNumbers.apply { this.set(position, this.get(position) + 1) }
            .get(position),
        breakNumber: Int = breakNumbers.get(position),
        adResource: String,
        adCampaign: String,
        adTitle: String? = null,
        adDuration: Long? = -1L,
        playhead: Long? = -1L,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Recorded before the request, so adJoin's default join duration starts here even if this
        // call then fails.
        adStartTime = System.currentTimeMillis()
        // position defaults to the last adBreakStart position. The default adNumber increments
        // that position's ad counter, while breakNumber reads the current break counter without
        // changing it.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        params[AD_RESOURCE] = adResource
        params[AD_CAMPAIGN] = adCampaign
        adTitle?.let { params[AD_TITLE] = it }
        // Milliseconds are sent as seconds: 30000 becomes 30.0. The default -1 is not null, so it
        // goes out as -0.001, and only an explicit null omits the key.
        adDuration?.let { params[AD_DURATION] = (it.toFloat() / 1000) }
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adStart, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Error
     *
     * @param position
     * @param adNumber
     * @param errorCode
     * @param player
     * @param msg
     * @param errorMetadata
     * @param errorSeverity
     * @param playhead
     * @param adPlayhead
     * @param params
     */
    fun adError(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        errorCode: String,
        player: String,
        msg: String,
        errorMetadata: String? = null,
        errorSeverity: String? = null,
        playhead: Long? = null,
        adPlayhead: Long? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Unlike adStart, the default adNumber only reads the counter, so an error reports the
        // most recent ad number at that position.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[ERROR_CODE] = errorCode
        params[PLAYER] = player
        params[MSG] = msg
        errorMetadata?.let { params[ERROR_METADATA] = it }
        errorSeverity?.let { params[ERROR_SEVERITY] = it }
        // Both playheads default to null here, so they are omitted unless given. A given value is
        // converted from ms to seconds.
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adError, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Buffer
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param adBufferDuration
     * @param playhead
     * @param adPlayhead
     * @param params
     */
    fun adBuffer(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        adBufferDuration: Long,
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // The counter defaults are read-only. adBufferDuration is sent unconverted, while the
        // playheads are divided by 1000.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        params[AD_BUFFER_DURATION] = adBufferDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adBuffer, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Pause
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param playhead
     * @param adPlayhead
     * @param params
     */
    fun adPause(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Sends only the position, the counters and the playheads. The pause length travels later
        // with adResume.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adPause, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Resume
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param adPauseDuration
     * @param playhead
     * @param adPlayhead
     * @param params
     */
    fun adResume(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        adPauseDuration: Long,
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        // Sent as given, while the playheads are divided by 1000.
        params[AD_PAUSE_DURATION] = adPauseDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adResume, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Stop
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param adTotalDuration
     * @param playhead
     * @param adPlayhead
     * @param adBitrate
     * @param skipped
     * @param params
     */
    fun adStop(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        adTotalDuration: Long,
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        adBitrate: Long? = -1L,
        skipped: Boolean? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        // adTotalDuration and adBitrate go out unconverted, so a default adBitrate of -1 is sent
        // as -1.
        params[AD_TOTAL_DURATION] = adTotalDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }
        adBitrate?.let { params[AD_BITRATE] = it }
        skipped?.let { params[SKIPPED] = it }

        val request = buildRequest(Api.adStop, params + videoMap)
        // Cleared before the request, so the ad counts as no longer joined even when the stop
        // request fails.
        adJoined = false
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Click
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param playhead
     * @param adPlayhead
     * @param adUrl
     * @param params
     */
    fun adClick(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        adUrl: String? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // The counter defaults only read, so a click reports the current ad and break numbers.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }
        // Added only when given.
        adUrl?.let { params[AD_URL] = it }

        val request = buildRequest(Api.adClick, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Join
     *
     * @param position
     * @param adNumber
     * @param breakNumber
     * @param adJoinDuration
     * @param playhead
     * @param adPlayhead
     * @param params
     */
    fun adJoin(
        position: String = lastPosition,
        adNumber: Int = adNumbers.get(position),
        breakNumber: Int = breakNumbers.get(position),
        adJoinDuration: Long = (System.currentTimeMillis() - adStartTime),
        playhead: Long? = -1L,
        adPlayhead: Long? = -1L,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // The default adJoinDuration is now minus adStartTime: an adStart at 10000 and an adJoin
        // at 10750 give 750. Before any adStart, adStartTime is 0 and the default equals the
        // current clock.
        params[POSITION] = position
        params[AD_NUMBER] = adNumber
        params[BREAK_NUMBER] = breakNumber
        params[AD_JOIN_DURATION] = adJoinDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        adPlayhead?.let { params[AD_PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.adJoin, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
            // Set after the success check inside use, so a failed join leaves adJoined unchanged.
            adJoined = true
        }
    }

    /**
     * Ad Quartile
     *
     * @param position
     * @param breakNumber
     * @param quartile
     * @param adViewedDuration
     * @param adViewability
     * @param params
     */
    fun adQuartile(
        position: String = lastPosition,
        breakNumber: Int = breakNumbers.get(position),
        quartile: Int,
        adViewedDuration: Long,
        adViewability: Long,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // No ad number is sent. quartile, adViewedDuration and adViewability go out unconverted.
        params[POSITION] = position
        params[BREAK_NUMBER] = breakNumber
        params[QUARTILE] = quartile
        params[AD_VIEWED_DURATION] = adViewedDuration
        params[AD_VIEWABILITY] = adViewability

        val request = buildRequest(Api.adQuartile, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Ad Break Stop
     *
     * @param position
     * @param breakNumber
     * @param params
     */
    fun adBreakStop(
        position: String = lastPosition,
        breakNumber: Int = breakNumbers.get(position),
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Reads the break counter without changing it, so the stop carries the same number as the
        // matching adBreakStart.
        params[POSITION] = position
        params[BREAK_NUMBER] = breakNumber

        val request = buildRequest(Api.adBreakStop, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Start Video Ping
     *
     */
    fun startVideoPing(delay: Long = pingTime, period: Long = pingTime) {
        // Restarting cancels the old timer first, so only one ping timer runs per instance.
        if (videoPingTimer != null) {
            AviaLog.Loggers.w("video ping already started, restarting")
            stopVideoPing()
        }
        // The defaults are read at call time, so pings use the interval set by data(). The first
        // ping fires one interval after scheduling.
        videoPingTimer = Timer()
        videoPingTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The metadata is read on the timer thread, outside the lock.
                val entities = videoMetadata.entities
                // When the entities equal the previous run's, the map is cleared, and videoPing
                // skips empty entities, so an unchanged set is sent once. Otherwise the new map is
                // kept for the next comparison.
                if (entities == lastEntities) entities.clear() else lastEntities = entities
                // Live streams send no playhead.
                val playhead = if (videoMetadata.isLive) null else videoMetadata.playhead
                // videoStop takes the same lock, so a ping and a stop cannot interleave their
                // diff-time and timer changes.
                synchronized(this@Youbora) {
                    // A run that began before the ping timer stopped sends nothing.
                    if (videoPingTimer == null) return
                    try {
                        // The diff time is computed under the lock. A seekDuration of 0 and a null
                        // throughput and metrics leave those keys out of the request.
                        videoPing(
                            bitrate = videoMetadata.bitrate,
                            diffTime = getDiffTime(),
                            throughput = null,
                            playhead = playhead,
                            seekDuration = 0,
                            adBufferDuration = videoMetadata.adBufferingDuration,
                            bufferDuration = videoMetadata.bufferingDuration,
                            adPauseDuration = videoMetadata.adPauseDuration,
                            pauseDuration = videoMetadata.pauseDuration,
                            entities = entities,
                            metrics = null,
                            params = hashMapOf(PLAY_RATE to videoMetadata.playRate)
                        )
                    } catch (e: Exception) {
                        // Caught so that one failed ping does not end the Timer thread and every
                        // later ping.
                        AviaLog.Loggers.w(e.message ?: "", e)
                    }
                }
            }
        }, delay, period)
    }

    /**
     * Stop Video Ping
     *
     */
    fun stopVideoPing() {
        // Warns with a stack trace when nothing is running, then proceeds to reset.
        if (videoPingTimer == null) {
            AviaLog.Loggers.w("video ping not running", Exception())
        }
        videoPingTimer?.cancel()
        videoPingTimer = null
        // Reset so that the next video's first diffTime is measured from its own start time.
        lastPingSentTime = -1
    }

    /**
     * Videos start
     *
     * @param live
     * @param pluginVersion
     * @param title
     * @param mediaResource
     * @param mediaDuration
     * @param player
     * @param playerVersion
     * @param deviceInfo
     * @param params
     */
    fun videoStart(
        live: Boolean,
        pluginVersion: String,
        title: String? = null,
        mediaResource: String? = null,
        mediaDuration: Long? = null,
        player: String? = null,
        playerVersion: String? = null,
        deviceInfo: String? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Warns only. A second start replaces the start time and therefore the video code.
        if (videoStarted) AviaLog.Loggers.w("video already started")
        // Set before the request is built, so videoMap's code uses the new start time.
        videoStartTime = System.currentTimeMillis()
        params[LIVE] = live
        params[PLUGIN_VERSION] = pluginVersion
        title?.let { params[TITLE] = it }
        mediaResource?.let { params[MEDIA_RESOURCE] = it }
        mediaDuration?.let { params[MEDIA_DURATION] = it }
        player?.let { params[PLAYER] = it }
        playerVersion?.let { params[PLAYER_VERSION] = it }
        deviceInfo?.let { params[DEVICE_INFO] = it }
        // Milliseconds become seconds by integer division: 5000 becomes 5 and 4500 becomes 4.
        params[PING_TIME] = (pingTime / 1000)

        val request = buildRequest(Api.videoStart, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) {
                // Cleared on failure, so the video is not marked started and no pings begin.
                videoStartTime = 0
                throw IOException("Unexpected code $it")
            } else {
                // Pings start only after the server accepts the start.
                startVideoPing()
            }
        }
    }

    /**
     * Video Stop
     *
     * @param bitrate
     * @param seekDuration
     * @param bufferDuration
     * @param pauseDuration
     * @param casted
     * @param params
     */
    fun videoStop(
        bitrate: Long? = null,
        seekDuration: Long? = null,
        bufferDuration: Long? = null,
        pauseDuration: Long? = null,
        casted: Boolean? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        bitrate?.let { params[BITRATE] = it }
        seekDuration?.let { params[SEEK_DURATION] = it }
        bufferDuration?.let { params[BUFFER_DURATION] = it }
        pauseDuration?.let { params[PAUSE_DURATION] = it }
        casted?.let { params[CASTED] = it }
        // Under the instance lock, the diff time, the request and the reset all finish before a
        // waiting ping run continues. That run then finds videoPingTimer null and sends nothing.
        val request = synchronized(this) {
            params[DIFF_TIME] = getDiffTime()

            // Built before videoStartTime is zeroed, because videoMap reads the start time for the
            // code.
            val stopRequest = buildRequest(Api.videoStop, params + videoMap)
            videoStartTime = 0
            videoJoined = false
            stopVideoPing()
            stopRequest
        }
        // The network call happens outside the lock, so pings never wait on it. Local state is
        // already reset even if the call throws.
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Buffer Underrun
     *
     * @param bufferDuration
     * @param playhead
     * @param params
     */
    fun videoBufferUnderrun(
        bufferDuration: Long, playhead: Long? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // bufferDuration is sent unconverted, and playhead is converted from ms to seconds.
        params[BUFFER_DURATION] = bufferDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.videoBufferUnderrun, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Error
     *
     * @param live
     * @param errorCode
     * @param errorMetadata
     * @param msg
     * @param pluginVersion
     * @param title
     * @param mediaResource
     * @param mediaDuration
     * @param player
     * @param playerVersion
     * @param params
     */
    fun videoError(
        live: Boolean,
        errorCode: String,
        errorMetadata: String,
        msg: String,
        pluginVersion: String,
        title: String? = null,
        mediaResource: String? = null,
        mediaDuration: Long? = null,
        player: String? = null,
        playerVersion: String? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        // Issues no start-state warning and changes no state. The code still comes from the
        // current videoStartTime, so before videoStart it carries a zero start time.
        params[LIVE] = live
        params[ERROR_CODE] = errorCode
        params[ERROR_METADATA] = errorMetadata
        params[MSG] = msg
        params[PLUGIN_VERSION] = pluginVersion
        title?.let { params[TITLE] = it }
        mediaResource?.let { params[MEDIA_RESOURCE] = it }
        mediaDuration?.let { params[MEDIA_DURATION] = it }
        player?.let { params[PLAYER] = it }
        playerVersion?.let { params[PLAYER_VERSION] = it }
        // Integer seconds, as in videoStart.
        params[PING_TIME] = (pingTime / 1000)

        val request = buildRequest(Api.videoError, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Pause
     *
     * @param playhead
     * @param params
     */
    fun videoPause(playhead: Long? = null, params: HashMap<String, Any> = hashMapOf()) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // Omitted when null. Otherwise 12500 ms is sent as 12.5.
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.videoPause, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Resume
     *
     * @param pauseDuration
     * @param playhead
     * @param params
     */
    fun videoResume(
        pauseDuration: Long, playhead: Long? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // Sent unconverted, while the playhead is divided by 1000.
        params[PAUSE_DURATION] = pauseDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.videoResume, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Join Time
     *
     * @param joinDuration
     * @param params
     */
    fun videoJoinTime(
        joinDuration: Long = (System.currentTimeMillis() - videoStartTime),
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // The default join duration is now minus videoStartTime: a start at 1000 and a join at
        // 3500 give 2500.
        params[JOIN_DURATION] = joinDuration

        val request = buildRequest(Api.videoJoinTime, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
            // Set only after the success check, so a failed join leaves videoJoined false.
            videoJoined = true
        }
    }

    /**
     * Video Seek
     *
     * @param seekDuration
     * @param playhead
     * @param params
     */
    fun videoSeek(
        seekDuration: Long, playhead: Long? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // Sent unconverted, while the playhead is converted to seconds.
        params[SEEK_DURATION] = seekDuration
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }

        val request = buildRequest(Api.videoSeek, params + videoMap)
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }

    /**
     * Video Ping
     *
     * @param bitrate
     * @param diffTime
     * @param throughput
     * @param playhead
     * @param seekDuration
     * @param adBufferDuration
     * @param bufferDuration
     * @param adPauseDuration
     * @param pauseDuration
     * @param entities
     * @param metrics
     * @param params
     */
    fun videoPing(
        bitrate: Long,
        diffTime: Long? = null,
        throughput: Long? = null,
        playhead: Long? = null,
        seekDuration: Long = 0,
        adBufferDuration: Long = 0,
        bufferDuration: Long = 0,
        adPauseDuration: Long = 0,
        pauseDuration: Long = 0,
        entities: Map<String, Any> = mapOf(),
        metrics: String? = null,
        params: HashMap<String, Any> = hashMapOf()
    ) {
        if (!videoStarted) AviaLog.Loggers.w("video not started")
        // Required and sent as given. The timer passes videoMetadata.bitrate.
        params[BITRATE] = bitrate
        diffTime?.let { params[DIFF_TIME] = it }
        throughput?.let { params[THROUGHPUT] = it }
        playhead?.let { params[PLAYHEAD] = (it.toFloat() / 1000) }
        // Zero or negative durations are left out, so the timer's seekDuration of 0 never adds a
        // seek key.
        if (seekDuration > 0) params[SEEK_DURATION] = seekDuration
        if (adBufferDuration > 0) params[AD_BUFFER_DURATION] = adBufferDuration
        if (bufferDuration > 0) params[BUFFER_DURATION] = bufferDuration
        if (adPauseDuration > 0) params[AD_PAUSE_DURATION] = adPauseDuration
        if (pauseDuration > 0) params[PAUSE_DURATION] = pauseDuration
        if (entities.isNotEmpty()) {
            // The entities go out as one JSON object string such as {"a":1}, which buildRequest
            // then percent-encodes.
            params[ENTITIES] = JSONObject(entities).toString()
        }
        metrics?.let { params[METRICS] = it }
        // Sent in whole seconds on every ping.
        params[PING_TIME] = (pingTime / 1000)
        // Always taken from the metadata, replacing any playrate already in params, including the
        // one the timer passes.
        params[PLAY_RATE] = videoMetadata.playRate


        val request = buildRequest(Api.videoPing, params + videoMap)
        // Recorded before sending, so the next diffTime counts from this request even if it fails.
        lastPingSentTime = System.currentTimeMillis()
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Unexpected code $it")
        }
    }


    /**
     * The top-level shape of the data() response, decoded with the shared format. The payload sits
     * under q.
     */
    @Serializable
    data class QueryResponse(val q: DataResponse)

    /**
     * data() reads h, pt and c, which must be present for decoding to succeed. The other fields
     * default to null when absent.
     */
    @Serializable
    data class DataResponse(
        val h: String,
        val pt: String,
        val c: String,
        val i: String? = null,
        val bt: String? = null,
        val exp: String? = null,
    )

    /**
     * Query parameter keys and fixed defaults. The three position values also serve as the only
     * strings that PositionNumber and setLastPosition accept.
     */
    object Params {
        // p names
        const val ACCOUNT_CODE = "accountCode"
        const val SESSION_ID = "sessionId"
        const val SESSION_ROOT = "sessionRoot"
        const val OUTPUT_FORMAT = "outputformat"
        const val PLUGIN_VERSION = "pluginVersion"
        const val POSITION = "position"
        const val BREAK_NUMBER = "breakNumber"
        const val BREAKS_TIME = "breaksTime"
        const val GIVEN_BREAKS = "givenBreaks"
        const val EXPECTED_BREAKS = "expectedBreaks"
        const val EXPECTED_PATTERN = "expectedPattern"
        const val ERROR_TYPE = "errorType"
        const val ERROR_MESSAGE = "errorMessage"
        const val GIVEN_ADS = "givenAds"
        const val EXPECTED_ADS = "expectedAds"
        const val ERROR_CODE = "errorCode"
        const val ERROR_METADATA = "errorMetadata"
        const val ERROR_SEVERITY = "errorSeverity"
        const val MSG = "msg"
        const val TITLE = "title"
        const val CODE = "code"
        const val METRICS = "metrics"
        const val PLAYER = "player"
        const val PLAYER_VERSION = "playerVersion"
        const val JOIN_DURATION = "joinDuration"
        const val BITRATE = "bitrate"
        const val THROUGHPUT = "throughput"
        const val PLAYHEAD = "playhead"
        const val LIVE = "live"
        const val NAME = "name"
        const val DIMENSIONS = "dimensions"

        const val AD_NUMBER = "adNumber"
        /**
         * These are position values, not parameter keys.
         */
        const val AD_POSITION_PRE = "pre"
        const val AD_POSITION_MID = "mid"
        const val AD_POSITION_POST = "post"
        const val QUARTILE = "quartile"
        const val AD_VIEWED_DURATION = "adViewedDuration"
        const val AD_VIEWABILITY = "adViewability"
        const val AD_BITRATE = "adBitrate"
        const val AD_TOTAL_DURATION = "adTotalDuration"
        const val SKIPPED = "skipped"
        const val AD_PLAYHEAD = "adPlayhead"
        const val AD_JOIN_DURATION = "adJoinDuration"
        const val AD_BUFFER_DURATION = "adBufferDuration"
        const val AD_DURATION = "adDuration"
        const val AD_TITLE = "adTitle"
        const val AD_RESOURCE = "adResource"
        const val AD_CAMPAIGN = "adCampaign"
        const val AD_URL = "adUrl"
        const val AD_PAUSE_DURATION = "adPauseDuration"

        const val CONNECTION_TYPE = "connectionType"
        const val LANGUAGE = "language"
        const val ROUTE = "route"
        const val PAGE = "page"
        const val REFERRAL = "referral"
        const val URL = "url"
        const val LIB_VERSION = "libVersion"
        const val USERNAME = "username"
        const val DEVICE_INFO = "deviceInfo"
        const val DEVICE_UUID = "deviceUUID"
        const val SEEK_DURATION = "seekDuration"
        const val DIFF_TIME = "diffTime"
        const val BUFFER_DURATION = "bufferDuration"
        const val PAUSE_DURATION = "pauseDuration"
        const val PING_TIME = "pingTime"
        const val CASTED = "casted"
        const val ENTITIES = "entities"
        const val PLAY_RATE = "playrate"

        const val MEDIA_RESOURCE = "mediaResource"
        const val MEDIA_DURATION = "mediaDuration"
        const val TIME_MARK = "timemark"
        /**
         * The host for the bootstrap data() call only. Later requests use the host returned in its
         * response.
         */
        const val DEFAULT_HOST = "a-fds.youborafds01.com"
        const val DEFAULT_OUTPUT_FORMAT = "json"
        const val DEFAULT_PLUGIN_VERSION = "6.7.33-ExoPlayer-Android"
    }

    /**
     * Path segments appended to the host by buildRequest, which splits each one on slashes into
     * separate segments.
     */
    object Api {
        const val adManifest = "infinity/video/adManifest"
        const val sessionNav = "infinity/session/nav"
        const val adStart = "infinity/video/adStart"
        const val adError = "infinity/video/adError"
        const val adBuffer = "infinity/video/adBuffer"
        const val adPause = "infinity/video/adPause"
        const val adResume = "infinity/video/adResume"
        const val adStop = "infinity/video/adStop"
        const val adJoin = "infinity/video/adJoin"
        const val adBreakStart = "infinity/video/adBreakStart"
        const val adQuartile = "infinity/video/adQuartile"
        const val adClick = "infinity/video/adClick"
        const val adBreakStop = "infinity/video/adBreakStop"
        const val videoStart = "infinity/video/start"
        const val videoStop = "infinity/video/stop"
        const val videoBufferUnderrun = "infinity/video/bufferUnderrun"
        const val videoError = "infinity/video/error"
        const val videoPause = "infinity/video/pause"
        const val videoPing = "infinity/video/ping"
        const val videoResume = "infinity/video/resume"
        const val videoJoinTime = "infinity/video/joinTime"
        const val videoSeek = "infinity/video/seek"
        const val sessionStart = "infinity/session/start"
        const val sessionBeat = "infinity/session/beat"
        const val sessionStop = "infinity/session/stop"
        const val event = "infinity/event"
        const val data = "data"
    }
}
