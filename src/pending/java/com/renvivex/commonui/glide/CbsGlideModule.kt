package com.renvivex.commonui.glide

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import app.build.BuildInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import app.registry.RegistrarBase
import httpclient.HttpClient
import imagedecode.PixelFormat
import imageparser.CacheStrategy
import imagesizing.SizingStrategy
import imageurl.ImageUrl
import injector.CommonUiComponentProvider
import request.ImageRequestOptions
import java.io.InputStream
import javax.inject.Inject

/**
 * Consumers of this module must have an application context that implements
 * CommonUiComponentProvider, or the casts below throw ClassCastException.
 */
class CbsGlideModule : RegistrarBase() {
    @Inject
    lateinit var okHttpClient: HttpClient

    override fun isEnabled(): Boolean = false
    override fun registerComponents(context: Context,
                                    glide: Glide,
                                    registry: Registry)
    {
        val component = (context.applicationContext as CommonUiComponentProvider).component
        // Injection has to come before okHttpClient is read below, because reading the lateinit
        // property earlier throws UninitializedPropertyAccessException.
        component.inject(this)
        registry.r(
            ImageUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }

    override fun registerModule(context: Context, builder: GlideBuilder ) {
        val component = (context.applicationContext as CommonUiComponentProvider).component
        val buildInfo: BuildInfo = component.buildInfo()

        builder.c( ImageRequestOptions()
            .format(PixelFormat.PREFER_RGB_565)
            .encodeFormat(pickCompressFormat())
            .cacheStrategy(CacheStrategy.AUTOMATIC)
            .sizingStrategy(SizingStrategy.DEFAULT))
            .d(if (buildInfo.isLowRam) 2 else 6)
    }

    /**
     * WEBP_LOSSY is only available from API 30, older versions fall back to WEBP.
     */
    private fun pickCompressFormat() =
        if (Build.VERSION.SDK_INT < 30) webpFormat() else webpLossyFormat()
    private fun webpFormat() = Bitmap.CompressFormat.WEBP
    /**
     * WEBP_LOSSY exists only from API 30, so this must stay behind the version check in
     * pickCompressFormat.
     */
    private fun webpLossyFormat() = Bitmap.CompressFormat.WEBP_LOSSY
}
