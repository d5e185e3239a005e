package app.access

import com.renvivex.sports.accessclient.service.response.AccessResponse
import com.renvivex.sports.accessclient.service.response.UserResponse
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** Client of the AllAccess account API: token exchange and refresh, and the signed-in user. */
class AccessApiClient(baseUrl: String, client: OkHttpClient, private val moshi: Moshi) {

    interface AccessApi {
        @FormUrlEncoded
        @POST("oauth/token")
        fun token(@Field("grant_type") grantType: String, @Field("token") token: String): Single<AccessResponse>

        @GET("v1/user")
        fun user(@Header("Authorization") authorization: String): Single<UserResponse>
    }

    private val api: AccessApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(AccessApi::class.java)

    /** Trades a token from a partner sign-in (MVPD) for AllAccess tokens. */
    fun requestAccess(token: String): Single<AccessResponse> = api.token("partner_token", token)

    /** Trades the stored token for a fresh access token. */
    fun refreshAccessToken(refreshToken: String): Single<AccessResponse> = api.token("refresh_token", refreshToken)

    /** The account behind [accessToken]. */
    fun fetchUser(accessToken: String): Single<UserResponse> = api.user("Bearer $accessToken")

    fun getUser(accessToken: String): Single<UserResponse> = fetchUser(accessToken)

    /** Reads an error body of the token call; null when it is not one. */
    fun parseAccessResponse(json: String): AccessResponse? =
        try { moshi.adapter(AccessResponse::class.java).fromJson(json) } catch (e: Exception) { null }
}
