package app.image

import android.net.Uri
import java.util.Objects

class ResizedImageUrl(private val uri: String) {
    var width: Int? = null
    var height: Int? = null

    fun toUrl(): String {
        // Plain URLs come back unchanged even when width or height are set.
        if (!uri.startsWith("resize://")) {
            return uri
        }
        val builder = Uri.parse(uri.removePrefix("resize://")).buildUpon()
        width?.let { builder.appendQueryParameter("width", it.toString()) }
        height?.let { builder.appendQueryParameter("height", it.toString()) }
        // The format is requested only when some size is.
        if (width != null || height != null) {
            builder.appendQueryParameter("format", "webp")
        }

        return builder.build().toString()
    }

    override fun equals(other: Any?): Boolean {
        return other is ResizedImageUrl && uri == other.uri && width == other.width && height == other.height
    }

    /**
     * width and height are mutable and part of the hash, so change them only before storing this
     * in a hash-based set or map.
     */
    override fun hashCode(): Int {
        return Objects.hash(uri, width, height)
    }

    override fun toString(): String {
        return uri
    }

    companion object
}
