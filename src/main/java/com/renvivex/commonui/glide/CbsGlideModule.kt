/*
 * Sets up Glide for the whole app by first injecting an OkHttpClient from the application
 * component and then replacing Glide's GlideUrl-to-InputStream loader with an OkHttp-backed one,
 * so network image fetches use that client. applyOptions sets the default request options: RGB_565
 * decoding, a WebP encode format chosen by API level, the automatic disk cache strategy and
 * default downsampling. It also sets Glide's log level from BuildInfo.isLowRam.
 */
package com.renvivex.commonui.glide

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import app.build.BuildInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.model.GlideUrl
import app.di2.ComponentProvider
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream
import javax.inject.Inject

/**
 * Consumers of this module must have an application context that implements
 * ComponentProvider, or the casts below throw ClassCastException.
 */
class CbsGlideModule : AppGlideModule() {
    /**
     * Assigned only by component.inject(this) in registerComponents; reading it before that call
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var okHttpClient: OkHttpClient

    /**
     * Returning false tells Glide not to look for modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean = false
    override fun registerComponents(context: Context,
                                    glide: Glide,
                                    registry: Registry)
    {
        val component = (context.applicationContext as ComponentProvider).component
        // Must run before the replace below, which reads the lateinit okHttpClient.
        component.inject(this)
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder ) {
        val component = (context.applicationContext as ComponentProvider).component
        val buildInfo: BuildInfo = component.buildInfo()

        builder.setDefaultRequestOptions( RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .encodeFormat(pickCompressFormat())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .downsample(DownsampleStrategy.DEFAULT))
            .setLogLevel(if (buildInfo.isLowRam) Log.VERBOSE else Log.ERROR)
    }

    /**
     * WEBP_LOSSY is only available from API 30, older versions fall back to WEBP.
     */
    private fun pickCompressFormat() =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) webpFormat() else webpLossyFormat()
    /**
     * For example, API 29 gives SDK_INT < R, so this WEBP format is used, while API 30 and later
     * get WEBP_LOSSY.
     */
    private fun webpFormat() = Bitmap.CompressFormat.WEBP
    private fun webpLossyFormat() = Bitmap.CompressFormat.WEBP_LOSSY
}
