package app.network

import okhttp3.Interceptor
import okhttp3.Response

/** Puts the app's user agent on every request of the VMS client. */
class HeaderInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
