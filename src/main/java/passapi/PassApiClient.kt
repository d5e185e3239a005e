package passapi

import com.renvivex.sports.mudbrick.pass.service.response.MvpdConfigsResponse
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import passauth.HmacSigner
import passauth.KeyProvider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

/**
 * Client of the Adobe-Pass (MVPD) API: authentication check, authorization of a resource and the media token
 * for it. Every request is signed with the key of the provider set by [setKeyProvider].
 */
class PassApiClient(baseUrl: String, client: OkHttpClient, moshi: Moshi,
                    private val requestorId: String, private val deviceId: String) {

    interface PassApi {
        @GET("api/v1/tokens/authn")
        fun authenticate(@Header("Authorization") authorization: String,
                         @Query("requestor") requestor: String,
                         @Query("deviceId") deviceId: String): Single<PassApiResponse>

        @GET("api/v1/authorize")
        fun authorize(@Header("Authorization") authorization: String,
                      @Query("requestor") requestor: String,
                      @Query("deviceId") deviceId: String,
                      @Query("resource") resource: String): Single<PassApiResponse>

        @GET("api/v1/tokens/media")
        fun token(@Header("Authorization") authorization: String,
                  @Query("requestor") requestor: String,
                  @Query("deviceId") deviceId: String,
                  @Query("resource") resource: String): Single<PassApiResponse>

        @DELETE("api/v1/logout")
        fun logout(@Header("Authorization") authorization: String,
                   @Query("requestor") requestor: String,
                   @Query("deviceId") deviceId: String): Completable

        @GET("api/v1/config/{requestor}")
        fun mvpdConfigs(@Path("requestor") requestor: String): Single<MvpdConfigsResponse>
    }

    private val api: PassApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(PassApi::class.java)

    @Volatile
    private var keyProvider: KeyProvider? = null

    fun setKeyProvider(keyProvider: KeyProvider) {
        this.keyProvider = keyProvider
    }

    /** The device's authentication (the MVPD it is signed in with). */
    fun authenticate(): Single<PassApiResponse> =
        Single.defer { api.authenticate(sign("GET", "/authenticate"), requestorId, deviceId) }

    /** Authorizes [resource] for the signed-in device. */
    fun authorize(resource: String): Single<PassApiResponse> =
        Single.defer { api.authorize(sign("GET", "/authorize"), requestorId, deviceId, resource) }

    /** The short media token of an authorized [resource]. */
    fun getToken(resource: String): Single<PassApiResponse> =
        Single.defer { api.token(sign("GET", "/mediatoken"), requestorId, deviceId, resource) }

    /** Signs the device out of its MVPD. */
    fun fetchPassStatus(): Completable =
        Completable.defer { api.logout(sign("DELETE", "/logout"), requestorId, deviceId) }

    /** The MVPDs configured for this requestor (ids and display names). */
    fun fetchMvpdConfigs(): Single<MvpdConfigsResponse> = api.mvpdConfigs(requestorId)

    /** The Authorization header: the request fields, the public key and their HMAC-SHA1 signature. */
    private fun sign(method: String, requestUri: String): String {
        val keys = keyProvider ?: throw IllegalStateException("No key provider set")
        val fields = "$method requestor_id=$requestorId, nonce=${UUID.randomUUID()}, " +
                "signature_method=HMAC-SHA1, request_time=${System.currentTimeMillis()}, request_uri=$requestUri"
        return "$fields, public_key=${keys.keyName}, signature=${HmacSigner(keys).sign(fields)}"
    }
}
