/*
 * Fetches ad key-values over HTTP and turns the reply into a cache entry. The Retrofit service
 * hands back the raw body as a string. fetchFwParams parses it into a map with Moshi, picks the
 * cache key from the DAI flag and reads the expiry. It then encodes only the params object back to
 * JSON as the entry's value.
 */
package app.api

import com.renvivex.common.data.entities.page.CacheEntry
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * [ApiClient] over HTTP: the ad-parameter service answers `{"expires": epochSeconds, "params": {...}}`; the
 * FreeWheel key-values come back as a cache entry under the key AdTagManager keeps them by.
 */
class AdParamsApiClient(baseUrl: String, client: OkHttpClient, moshi: Moshi) : ApiClient {

    interface AdParamsApi {
        @GET("ads/v1/fwparams")
        fun fwParams(
            @Query("deviceId") deviceId: String,
            @Query("daiRequest") daiRequest: Boolean,
            @Query("adTrackingEnabled") adTrackingEnabled: Boolean,
            @Query("adUnitId") adUnitId: String,
            @Query("deviceType") deviceType: String,
            @Query("appKey") appKey: String,
            @Query("accessId") accessId: String?,
            @Query("accessChannel") accessChannel: String?,
            @Query("cacheHit") cacheHit: Boolean
        ): Single<String>
    }

    /**
     * The scalars converter delivers the body as a plain String, so all JSON parsing happens in
     * the map step of fetchFwParams.
     */
    private val api: AdParamsApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(AdParamsApi::class.java)

    private val responseAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /**
     * The device type is sent by its enum constant name, so ANDROID goes out as
     * deviceType=ANDROID; a null accessId or accessChannel leaves that query parameter out.
     */
    override fun fetchFwParams(
        deviceId: String, daiRequest: Boolean, adTrackingEnabled: Boolean, adUnitId: String,
        deviceType: ApiClient.DeviceType, appKey: String, accessId: String?, accessChannel: String?, cacheHit: Boolean
    ): Single<CacheEntry> =
        api.fwParams(deviceId, daiRequest, adTrackingEnabled, adUnitId, deviceType.name, appKey, accessId, accessChannel, cacheHit)
            .map { body ->
                val response = responseAdapter.fromJson(body) ?: emptyMap()
                // The two request kinds are cached under separate keys, so a DAI answer does not
                // replace an ad-tag answer.
                val key = if (daiRequest) "fwadparams_dai" else "fwadparams_adtag"
                // A missing or non-numeric expires becomes 0; any Number is truncated by toLong,
                // so 1234.9 becomes 1234.
                val expires = (response["expires"] as? Number)?.toLong() ?: 0L
                // Only params is kept, re-encoded as JSON text; when it is absent or not an object
                // the value is "{}".
                CacheEntry(key = key, value = responseAdapter.toJson(response["params"] as? Map<String, Any?> ?: emptyMap()), expires = expires)
            }

    companion object {
        /** The system property naming the ad-parameter service's base URL; unset, it is the API host. */
        const val HOST_PROPERTY = "sports.ads.host"

        /**
         * An empty property counts as unset, so the API host passed in is used.
         */
        @JvmStatic
        fun baseUrl(apiHost: String): String = System.getProperty(HOST_PROPERTY)?.takeIf { it.isNotEmpty() } ?: apiHost
    }
}
