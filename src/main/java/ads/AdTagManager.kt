/*
 * Builds ad-request URLs and stream query parameters for video playback, choosing between two
 * request paths by the useGam flag. When useGam is true, the fixed dfpAdTagUrl template or
 * GoogleDaiParams is filled with tracking and privacy values. When it is false, the fw URL
 * template and DaiParams are filled and then merged with parameter maps fetched through ApiClient.
 * The fetched maps live in two ExpiringCache instances, one for DAI requests and one for ad tags,
 * backed by CacheRepository entries; a cached map is reused only while it is unexpired and tagged
 * with the current settings. An auth listener registered at construction re-fetches both maps, and
 * the work runs on RxJava io schedulers, optionally joined with bids from AmazonBidFetcher.
 */
package ads

import android.content.Context
import android.util.Log
import androidx.collection.ArrayMap
import androidx.preference.PreferenceManager
import app.ads.AmazonBidFetcher
import app.ads.CacheRepository
import app.ads2.AdTagParser
import app.ads2.DaiParams
import ads.dai.DaiParams as GoogleDaiParams
import app.api.ApiClient
import app.build.BuildInfo
import app.moshi.MoshiProvider
import app.settings.AdvertisingSettings
import app.settings.AppSettings
import app.time.BuildConfigUtils
import app.time.TagBuilder
import app.video.item.VideoItem
import reporting.VideoReportingData
import auth.AuthTokenStore
import com.renvivex.common.data.entities.page.CacheEntry
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.galsavio.android.uvp.player.uvp_api.UVPAPI
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ads.dai.AdParams
import ads.dai.AdUrlParser
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.ParameterizedType
import java.util.Locale
import java.util.concurrent.TimeUnit
import url.QueryParams
import url.UrlBuilder

/**
 * Mutable configuration (useGam, site ids, fwUrl) is changed only through the setters near the
 * end. The setters do not touch the cached parameter maps, so a change affects only requests built
 * afterwards.
 */
class AdTagManager(
    private val apiClient: ApiClient,
    private val accessSettings: AuthTokenStore,
    private val advertisingSettings: AdvertisingSettings,
    private val appSettings: AppSettings,
    private val buildInfo: BuildInfo,
    private val buildConfigUtils: BuildConfigUtils,
    boxStore: BoxStore
) {
    /**
     * Starts true, so adTagParamsSingle, ensureFwParams, ensureAllFwParams and refreshAllFwParams
     * return at once until setUseGam(false) is called.
     */
    private var useGam = true
    /**
     * Written into the csid fields for LiveItem; vodSiteId below is used for every other item
     * type.
     */
    private var liveSiteId = buildConfigUtils.liveSiteId
    private var vodSiteId = buildConfigUtils.vodSiteId
    /**
     * Template for the GAM branch of buildAdTagRequest; replaceTokens fills [random] and
     * [mpxrefid] before AdUrlParser parses it.
     */
    private var dfpAdTagUrl = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/NETWORK_CODE/AD_UNIT_PATH&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=com.example.sportsapp&description_url=https%3A%2F%2Fwww.sports.example%2F&correlator=[random]&scor=[random]&cmsid=CMS_ID&vpos=preroll&vid=[mpxrefid]&nofb=1&msid=com.example.sportsapp&an=com.example.sportsapp&pp=ssai"
    /**
     * Template for the non-GAM branch of buildAdTagRequest. Tokens are matched ignoring case, so
     * [RANDOM] here also receives the per-call random number.
     */
    private var fwUrl = "https://FW_NETWORK_HOST.v.fwmrm.net/ad/g/1?asnw=FW_NETWORK_ID&metr=1023&nw=FW_NETWORK_ID&prof=FW_NETWORK_ID:GoogleDAICSAI_v01&pvrn=[RANDOM]&resp=vmap1+vast4&ssnw=FW_NETWORK_ID&vprn=[RANDOM];_fw_h_referer=com.example.sportsapp.ott.androidtv&sz=640x480&description_url=https://www.sports.example;"
    /**
     * Created on first access, so resolveSiteId runs then and not at construction. The value
     * starts as a one-key map, and the expiry of 0 makes isExpired true, so getFwParams fetches on
     * first use.
     */
    private val daiParamsLazy = lazy {
        ExpiringCache<Map<String, Any>>().apply {
            setValue(ArrayMap<String, Any>().apply { put("imafw__fw_vcid2", resolveSiteId()) })
        }
    }
    /**
     * Same as the DAI cache, but the key is _fw_vcid2 without the imafw_ prefix, matching
     * adTagFallbackParams.
     */
    private val adTagParamsLazy = lazy {
        ExpiringCache<Map<String, Any>>().apply {
            setValue(ArrayMap<String, Any>().apply { put("_fw_vcid2", resolveSiteId()) })
        }
    }

    /**
     * Persists fetched entries under the keys fwadparams_dai and fwadparams_adtag, which
     * refreshFwParams reads back.
     */
    private val cacheStore = CacheRepository(boxStore)

    private val mapType: ParameterizedType = Types.newParameterizedType(
        MutableMap::class.java,
        String::class.java,
        Any::class.java
    )
    /**
     * Decodes an entry's JSON value into a String-to-Any map in cacheSingle.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any>> = MoshiProvider.instance.moshi
        .adapter<Map<String, Any>>(mapType)

    init {
        accessSettings.addListener(object : AuthTokenStore.AuthListener {
            override fun onAuthStateChanged(settings: AuthTokenStore, isAuthed: Boolean) {
                // Re-fetches both maps without checking expiry or tag; errors are swallowed by
                // onErrorComplete. Under GAM this completes immediately.
                ensureAllFwParams().onErrorComplete().subscribe()
            }
        })
    }

    /**
     * 10^16, so randomNumber yields an integer from 0 up to 16 digits.
     */
    private val randomRange = Math.pow(10.0, 16.0)

    /**
     * Returns the first non-blank value of the stored password and the advertising id; otherwise
     * the session id is returned as is, even when blank.
     */
    private fun resolveSiteId(): String {
        accessSettings.password?.takeIf { it.isNotBlank() }?.let { return it }
        advertisingSettings.getAdvertisingId()?.takeIf { it.isNotBlank() }?.let { return it }
        return appSettings.sessionId
    }

    /**
     * Shared by both GAM builders. With limit-ad-tracking on, is_lat and npa are "1" and rdid is
     * cleared; otherwise both are "0" and rdid carries the advertising id, which may itself be
     * null.
     */
    private fun fillCommonParams(params: AdParams, videoItem: VideoItem, reportingData: VideoReportingData) {
        if (reportingData.vguid.isNotEmpty()) {
            params.custParams.setVguid(reportingData.vguid)
        }
        params.setVid(videoItem.trackingId)

        if (advertisingSettings.isLimitAdTrackingEnabled()) {
            params.setIsLat("1")
            params.setNpa("1")
            params.setRdid(null)
        } else {
            params.setIsLat("0")
            params.setNpa("0")
            params.setRdid(advertisingSettings.getAdvertisingId())
        }

        // Set in both branches, including when rdid was cleared.
        params.setIdType("afai")
    }

    private fun getAdTagParams(): ExpiringCache<Map<String, Any>> = adTagParamsLazy.value

    /**
     * Under GAM this returns an empty map, so the merge loop in buildAdTagRequest adds nothing.
     * Otherwise any fetch error is replaced by adTagFallbackParams, so this Single does not fail
     * from the fetch.
     */
    private fun adTagParamsSingle(): Single<Map<String, Any>> {
        if (useGam) {
            return Single.just(emptyMap())
        }
        val props = AdRequestProps(
            false,
            advertisingSettings,
            appSettings,
            accessSettings,
            "fwadparams_adtag",
            getAdTagParams(),
            buildInfo
        )
        return getFwParams(props).onErrorReturn { adTagFallbackParams(props, this, it) }
    }

    /**
     * requestProps.entry and manager.getAdTagParams() are the same cache instance here. Expiry is
     * ignored: a stale map is kept if its tag matches this request's tag. If the tag differs, for
     * example when the map was cached under another ad-tracking setting, or the value is null,
     * only the one-key fallback is returned.
     */
    private fun adTagFallbackParams(
        requestProps: AdRequestProps,
        manager: AdTagManager,
        error: Throwable?
    ): Map<String, Any> {
        val fallback = ArrayMap<String, Any>()
        fallback["_fw_vcid2"] = manager.resolveSiteId()
        val map: Map<String, Any> = requestProps.entry.getValue() ?: fallback
        return if (manager.getAdTagParams().matchesTag(requestProps.tag)) {
            map
        } else {
            fallback
        }
    }

    private fun getDaiParams(): ExpiringCache<Map<String, Any>> = daiParamsLazy.value

    /**
     * DAI counterpart of adTagParamsSingle, without a useGam check; it is reached only from
     * buildFwAdTagSingle on the non-GAM path.
     */
    private fun daiParamsSingle(): Single<Map<String, Any>> {
        val props = AdRequestProps(
            true,
            advertisingSettings,
            appSettings,
            accessSettings,
            "fwadparams_dai",
            getDaiParams(),
            buildInfo
        )
        return getFwParams(props).onErrorReturn { daiFallbackParams(props, this, it) }
    }

    /**
     * Same rule as adTagFallbackParams, with the key imafw__fw_vcid2 and the DAI cache.
     */
    private fun daiFallbackParams(
        requestProps: AdRequestProps,
        manager: AdTagManager,
        error: Throwable?
    ): Map<String, Any> {
        val fallback = ArrayMap<String, Any>()
        fallback["imafw__fw_vcid2"] = manager.resolveSiteId()
        val map: Map<String, Any> = requestProps.entry.getValue() ?: fallback
        return if (manager.getDaiParams().matchesTag(requestProps.tag)) {
            map
        } else {
            fallback
        }
    }

    fun getFwUrl(): String = fwUrl

    /**
     * Returns appSettings.sessionKey, the same value both fw fillers write as the US privacy
     * parameter.
     */
    val appVersion: String
        get() = appSettings.sessionKey

    /**
     * Runs after the fw template is parsed and before buildAdTagRequest copies the fetched map
     * into the same contentParams.
     */
    private fun fillFwAdTag(context: Context, adTagParser: AdTagParser, videoItem: VideoItem, reportingData: VideoReportingData) {
        val params = adTagParser.params
        if (reportingData.vguid.isNotEmpty()) {
            params.contentParams.setVguid(reportingData.vguid)
        }
        params.setCaid(videoItem.trackingId)

        val isLive = videoItem is LiveItem
        params.setCsid(if (isLive) liveSiteId else vodSiteId)
        if (!isLive) {
            // Continuous play is "1" only when playbackMode is exactly "continuous"; live items
            // get no such field.
            params.contentParams.setFwContinuousPlay(if ("continuous" == reportingData.playbackMode) "1" else "0")
        }

        params.contentParams.put("partnerId", "PARTNER_ID_PLACEHOLDER")

        // Duration in seconds: live items use a fixed 86400; VOD and DVR items use their own
        // duration. Any other VideoItem type throws, which surfaces as an error of the Single in
        // buildAdTagRequest.
        val assetDuration = when (videoItem) {
            is LiveItem -> 24 * 60 * 60
            is VodItem -> videoItem.durationAsSeconds
            is DvrSegmentItem -> videoItem.durationAsSeconds
            else -> throw NoWhenBranchMatchedException()
        }

        params.setVdur(assetDuration.toString())

        // The two flag sets differ in one entry only: live uses exvt where the others use vicb.
        params.setFlag(
            if (isLive) "+amcb+emcr+sltp+slcb+dtrd+exvt+fbad+sync+nucr+aeti"
            else "+amcb+emcr+sltp+slcb+dtrd+vicb+fbad+sync+nucr+aeti"
        )

        params.contentParams.setFwUsPrivacy(appSettings.sessionKey)

        // The comparison reads back the privacy string just stored, so LAT is "1" when sessionKey
        // equals 1YYN or limit-ad-tracking is on, and "0" otherwise.
        if ("1YYN" == params.contentParams.getFwUsPrivacy() || advertisingSettings.isLimitAdTrackingEnabled()) {
            params.contentParams.setFwIsLat("1")
        } else {
            params.contentParams.setFwIsLat("0")
        }

        if (appSettings.isNonceEnabled) {
            // Stored literally; replaceTokens has already run on the template and knows no nonce
            // token.
            params.contentParams.put("nonce", "[GOOGLE_INSTREAM_VIDEO_NONCE]")
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing preference key yields an empty string.
        params.contentParams.setGpp(prefs.getString("IABGPP_HDR_GppString", ""))
        params.contentParams.setGppSid(prefs.getString("IABGPP_GppSID", ""))
    }

    /**
     * Fills the non-GAM stream request. Unlike fillFwAdTag, vguid is set even when it is empty,
     * and caid is set only for non-live items.
     */
    private fun fillDaiRequest(context: Context, params: DaiParams, videoItem: VideoItem, reportingData: VideoReportingData) {
        val isLive = videoItem is LiveItem
        params.setImafwCsid(if (isLive) liveSiteId else vodSiteId)
        params.setVguid(reportingData.vguid)

        if (!isLive) {
            params.setImafwCaid(videoItem.trackingId)
            params.setFwContinuousPlay(if ("continuous" == reportingData.playbackMode) "1" else "0")
        }

        if (isLive) {
            val liveItem = videoItem as LiveItem
            // ot, ov and apto are added only when both daiId and daiAPIKey are non-blank.
            if (!liveItem.daiId.isBlank() && !liveItem.daiAPIKey.isBlank()) {
                params.setDaiOt(liveItem.daiOt)
                params.setDaiOv(liveItem.daiOv)
                params.setDaiApto(liveItem.daiApto)
            }
        }

        params.setPlayernameVersion(UVPAPI.getVersion())
        params.setImaSdkv(buildInfo.imaSdkVersion)
        params.setFwUsPrivacy(appSettings.sessionKey)

        // Same privacy rule as fillFwAdTag, except that npa here mirrors the LAT value.
        if ("1YYN" == params.getFwUsPrivacy() || advertisingSettings.isLimitAdTrackingEnabled()) {
            params.setFwIsLat("1")
            params.setNpa("1")
        } else {
            params.setFwIsLat("0")
            params.setNpa("0")
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        params.setImafwGpp(prefs.getString("IABGPP_HDR_GppString", ""))
        params.setImafwGppSid(prefs.getString("IABGPP_GppSID", ""))
    }

    /**
     * The GAM tag template already carries the fixed fields, so only the common values are added.
     */
    private fun fillTagBaseParams(params: AdUrlParser, videoItem: VideoItem, reportingData: VideoReportingData) {
        fillCommonParams(params.params, videoItem, reportingData)
    }

    /**
     * GAM stream path: common values plus, for live items whose daiId and daiAPIKey are both
     * non-blank, ot, ov and a fixed ad unit. apto is not set on this path.
     */
    private fun fillDaiBaseParams(params: GoogleDaiParams, videoItem: VideoItem, reportingData: VideoReportingData) {
        fillCommonParams(params, videoItem, reportingData)

        if (videoItem is LiveItem) {
            val liveItem = videoItem
            if (!liveItem.daiId.isBlank() && !liveItem.daiAPIKey.isBlank()) {
                params.setDaiOt(liveItem.daiOt)
                params.setDaiOv(liveItem.daiOv)
                params.setIu("/NETWORK_CODE/AD_UNIT_PATH")
            }
        }
    }

    /**
     * For example, Math.random() of 0.1234567890123456 gives "1234567890123456".
     */
    private fun randomNumber(): String = (Math.random() * randomRange).toLong().toString().trim()

    /**
     * Fetches one map with no cache check; this is skipped under GAM.
     */
    private fun ensureFwParams(requestProps: AdRequestProps): Completable {
        if (useGam) {
            return Completable.complete()
        }
        return createFwParams(requestProps)
    }

    /**
     * Runs both fetches in parallel through mergeArray; the result fails if either fetch fails.
     */
    fun ensureAllFwParams(): Completable {
        if (useGam) {
            return Completable.complete()
        }

        return Completable.mergeArray(
            ensureFwParams(
                AdRequestProps(
                    true,
                    advertisingSettings,
                    appSettings,
                    accessSettings,
                    "fwadparams_dai",
                    getDaiParams(),
                    buildInfo
                )
            ),
            ensureFwParams(
                AdRequestProps(
                    false,
                    advertisingSettings,
                    appSettings,
                    accessSettings,
                    "fwadparams_adtag",
                    getAdTagParams(),
                    buildInfo
                )
            )
        )
    }

    // Uses the stored entry while it is still valid, otherwise fetches fresh parameters.
    private fun refreshFwParams(requestProps: AdRequestProps): Completable {
        // A failed lookup falls back to cacheStore's default entry. Only expiry is checked here;
        // the stored tag is not compared, and cacheSingle leaves the in-memory tag untouched, so a
        // later getFwParams may still refetch on a tag mismatch.
        return cacheStore.observeByKey(requestProps.cacheKey)
            .observeOn(Schedulers.io())
            .onErrorReturnItem(cacheStore.getDefaultEntry())
            .flatMapCompletable { entry ->
                if (entry.expires < TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) {
                    ensureFwParams(requestProps)
                } else {
                    cacheSingle(entry, requestProps.entry).ignoreElement()
                }
            }
    }

    /**
     * Runs refreshFwParams for both caches in parallel; this is skipped under GAM.
     */
    fun refreshAllFwParams(): Completable {
        if (useGam) {
            return Completable.complete()
        }

        return Completable.mergeArray(
            refreshFwParams(
                AdRequestProps(
                    true,
                    advertisingSettings,
                    appSettings,
                    accessSettings,
                    "fwadparams_dai",
                    getDaiParams(),
                    buildInfo
                )
            ),
            refreshFwParams(
                AdRequestProps(
                    false,
                    advertisingSettings,
                    appSettings,
                    accessSettings,
                    "fwadparams_adtag",
                    getAdTagParams(),
                    buildInfo
                )
            )
        )
    }

    private fun replaceTokens(url: String, videoItem: VideoItem): String {
        // One random number is generated per call and shared by every occurrence. For example,
        // correlator=[random]&scor=[random] becomes correlator=N&scor=N with the same N.
        val tokens = mapOf(
            "[partner]" to buildInfo.partnerName,
            "[random]" to randomNumber(),
            "[mpxrefid]" to videoItem.trackingId
        )

        var result = url
        for ((key, value) in tokens) {
            // Case-insensitive replacement, so [RANDOM] and [random] are treated alike.
            result = result.replace(key, value, ignoreCase = true)
        }

        return result
    }

    /**
     * Non-GAM stream path. DaiParams is filled inside fromCallable, so the filling runs on
     * subscription.
     */
    private fun buildFwAdTagSingle(
        context: Context,
        withAmazonBids: Boolean,
        videoItem: VideoItem,
        reportingData: VideoReportingData
    ): Single<QueryParams> {
        val daiParamsSingle = Single.fromCallable {
            val params = DaiParams()
            fillDaiRequest(context, params, videoItem, reportingData)
            params
        }

        return if (withAmazonBids) {
            // The bid fetch and the map lookup run concurrently. Bids are added before the fetched
            // map, and a map lookup that fails has already been replaced by daiFallbackParams.
            daiParamsSingle.flatMap { dai ->
                Single.zip(
                    fetchAmazonBids(context, videoItem),
                    this.daiParamsSingle()
                ) { amazonBids, fwParams ->
                    dai.addCustomParams(amazonBids)
                    dai.addCustomParams(fwParams)
                    dai
                }
            }
        } else {
            daiParamsSingle.zipWith(this.daiParamsSingle()) { dai, fwParams ->
                dai.addCustomParams(fwParams)
                dai
            }
        }
    }

    /**
     * GAM stream path. Parameters are filled when the method is called, not on subscription,
     * unlike buildFwAdTagSingle.
     */
    private fun buildGoogleDaiParams(
        context: Context,
        videoItem: VideoItem,
        reportingData: VideoReportingData,
        withAmazonBids: Boolean
    ): Single<QueryParams> {
        val params = GoogleDaiParams()
        fillDaiBaseParams(params, videoItem, reportingData)

        return if (withAmazonBids) {
            fetchAmazonBids(context, videoItem).map { amazonBids ->
                params.addCustomParams(amazonBids)
                params
            }
        } else {
            Single.just(params)
        }
    }

    /**
     * Returns the cached map when it is unexpired and tag-matching. Otherwise it fetches and reads
     * the cache again, giving an empty map if the value is null. Fetch errors propagate to the
     * callers' onErrorReturn.
     */
    private fun getFwParams(requestProps: AdRequestProps): Single<Map<String, Any>> {
        return Single.just(requestProps.entry)
            .subscribeOn(Schedulers.io())
            .flatMap { entry ->
                if (entry.isValidFor(requestProps.tag)) {
                    Single.just(entry.getValue() ?: emptyMap())
                } else {
                    ensureFwParams(requestProps)
                        .andThen(Single.fromCallable { entry.getValue() ?: emptyMap() })
                }
            }
    }

    /**
     * Sets the expiry before the value and leaves the tag unchanged. A JSON null decodes to an
     * empty map, and malformed JSON makes Moshi throw inside fromCallable, which becomes an error
     * of the Single.
     */
    private fun cacheSingle(entry: CacheEntry, cache: ExpiringCache<Map<String, Any>>): Single<Map<String, Any>> {
        return Single.fromCallable {
            val parsed = mapAdapter.fromJson(entry.value)
            cache.setExpiry(entry.expires)
            cache.setValue(parsed ?: emptyMap())
            cache.getValue() ?: emptyMap()
        }
    }

    private fun fetchAmazonBids(context: Context, videoItem: VideoItem): Single<Map<String, String>> {
        // doOnSubscribe means the warning is logged only when the timeout fires and this fallback
        // is subscribed.
        val timeoutFallback: Single<Map<String, String>> = Single.just(emptyMap<String, String>())
            .doOnSubscribe { Log.w("AdTagManager", "Amazon bids not received within timeout window") }

        // AmazonBidFetcher acts as the Single's subscribe source. After 2 seconds without a
        // result, the empty fallback is used; errors from the fetcher still pass through.
        return Single.create<Map<String, String>>(
            AmazonBidFetcher(context.applicationContext, videoItem, appSettings, buildInfo)
        ).timeout(2, TimeUnit.SECONDS, timeoutFallback)
    }

    /**
     * On a response, the in-memory tag is set to this request's tag, then the entry is persisted
     * and loaded into memory with its expiry, so isValidFor with the same settings passes
     * afterwards.
     */
    private fun createFwParams(requestProps: AdRequestProps): Completable {
        return apiClient.fetchFwParams(
            requestProps.deviceId,
            requestProps.daiRequest,
            requestProps.adTrackingEnabled,
            requestProps.adUnitId,
            requestProps.deviceType,
            requestProps.appKey,
            requestProps.accessId,
            requestProps.accessChannel,
            requestProps.cacheHit
        ).subscribeOn(Schedulers.io())
            .flatMapCompletable { cacheEntry ->
                requestProps.entry.setTag(requestProps.tag)
                cacheStore.put(cacheEntry.expires, cacheEntry.key, cacheEntry.value, cacheEntry.tag)
                    .andThen(cacheSingle(cacheEntry, requestProps.entry))
                    .ignoreElement()
            }
    }

    fun buildAdTagRequest(context: Context, videoItem: VideoItem, videoReportingData: VideoReportingData): Single<UrlBuilder> {
        // On the GAM path everything is done synchronously and wrapped in Single.just. The other
        // path waits for the fetched ad-tag map before it parses and fills the fw template.
        return if (useGam) {
            val tagParser = AdUrlParser()
            tagParser.parseAdTag(replaceTokens(dfpAdTagUrl, videoItem))
            fillTagBaseParams(tagParser, videoItem, videoReportingData)
            Single.just(tagParser)
        } else {
            adTagParamsSingle().map { params ->
                val parser = AdTagParser()
                parser.parseAdTag(replaceTokens(getFwUrl(), videoItem))
                fillFwAdTag(context, parser, videoItem, videoReportingData)

                for ((key, value) in params) {
                    // Values are converted with toString; for example, a JSON number 5 decoded by
                    // Moshi arrives as a Double and is stored as "5.0".
                    parser.params.contentParams.put(key, value?.toString())
                }

                parser
            }
        }
    }

    fun loadAdTag(
        context: Context,
        withAmazonBids: Boolean,
        videoItem: VideoItem,
        videoReportingData: VideoReportingData
    ): Single<QueryParams> {
        // useGam is read at call time. subscribeOn moves the subscription, including the fw
        // filling in fromCallable, to the io scheduler.
        return (if (useGam) {
            buildGoogleDaiParams(context, videoItem, videoReportingData, withAmazonBids)
        } else {
            buildFwAdTagSingle(context, withAmazonBids, videoItem, videoReportingData)
        }).subscribeOn(Schedulers.io())
    }

    fun setLiveSiteId(value: String) {
        liveSiteId = value
    }

    fun setVodSiteId(value: String) {
        vodSiteId = value
    }

    fun setFwUrl(value: String) {
        fwUrl = value
    }

    fun setUseGam(value: Boolean) {
        // Switching to false fetches nothing by itself; the next non-GAM request or ensure or
        // refresh call does.
        useGam = value
    }

    /**
     * Takes a snapshot of the settings at construction. One instance serves as both the API
     * request fields and the tag that identifies which settings a cached map belongs to. A new
     * instance is built per call, so the tag follows the current settings.
     */
    private class AdRequestProps(
        val daiRequest: Boolean,
        advertisingSettings: AdvertisingSettings,
        appSettings: AppSettings,
        accessSettings: AuthTokenStore,
        val cacheKey: String,
        val entry: ExpiringCache<Map<String, Any>>,
        val buildInfo: BuildInfo
    ) {
        val deviceType: ApiClient.DeviceType = ApiClient.DeviceType.ANDROID
        val deviceId: String = buildInfo.deviceId
        /**
         * Holds the value of isLimitAdTrackingEnabled and is sent as is.
         */
        val adTrackingEnabled: Boolean = advertisingSettings.isLimitAdTrackingEnabled()
        val accessChannel: String? = accessSettings.password
        val accessId: String? = accessSettings.deviceId
        val appKey: String = appSettings.sessionId
        val adUnitId: String = advertisingSettings.getAdvertisingId() ?: ""
        /**
         * Joins daiRequest, the LAT flag, password, device id and advertising id with semicolons;
         * a null field becomes the text null. For example: true;false;null;abc;xyz.
         */
        val tag: String = TagBuilder.build(
            "tag",
            String.format(
                Locale.US,
                "%s;%s;%s;%s;%s",
                daiRequest,
                adTrackingEnabled,
                accessChannel,
                accessId,
                adUnitId
            )
        )
        var cacheHit: Boolean = false
    }

    /**
     * An in-memory value with an epoch-second expiry and a settings tag.
     */
    private class ExpiringCache<T> {
        private var value: T? = null
        private var tag: String = ""

        // Expiry in epoch seconds
        private var expirySeconds: Long = 0

        fun getValue(): T? = value

        /**
         * The comparison is strict, so the value is still valid in the second equal to
         * expirySeconds.
         */
        fun isExpired(): Boolean {
            return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) > expirySeconds
        }

        fun matchesTag(tagValue: String): Boolean = tag == tagValue

        /**
         * Both conditions must hold; a fresh value stored under other settings is refetched.
         */
        fun isValidFor(tagValue: String): Boolean = !isExpired() && matchesTag(tagValue)

        fun setExpiry(expirySecondsValue: Long) {
            expirySeconds = expirySecondsValue
        }

        fun setTag(tagValue: String) {
            tag = tagValue
        }

        fun expireIn(seconds: Long) {
            // For example, expireIn(300) sets the expiry to now plus 300 seconds.
            expirySeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + seconds
        }

        fun setValue(v: T) {
            value = v
        }
    }

    companion object
}
