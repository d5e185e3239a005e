package app.image

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Loads an image into Glide's caches before it is shown: the URL asks the image service for the query size,
 * and the image is decoded at the size it will be drawn at (its original size when that is not given).
 */
class ImagePreloader(private val context: Context) : ResizeCallback {
    override fun onResizeRequested(url: String, properties: ResizeCallback.ResizeProperties) {
        val resized = ResizedImageUrl(url).apply {
            width = properties.queryWidth
            height = properties.queryHeight
        }
        val request = Glide.with(context).load(resized.toUrl())
        val width = properties.imageWidth
        val height = properties.imageHeight
        if (width != null && height != null) request.preload(width, height) else request.preload()
    }
}
