/*
 * Declares a callback that receives an image URL along with a value object describing the
 * requested width, height and format and the image's own size. Because it is a fun interface, a
 * lambda can be passed wherever a ResizeCallback is expected.
 */
package app.image

fun interface ResizeCallback {
    /**
     * Equality and hashing use all five fields, so two instances with the same values are
     * interchangeable in equality checks and as map keys. queryFormat defaults to "webp", and
     * every other field defaults to null.
     */
    class ResizeProperties(
        val queryWidth: Int? = null,
        val queryHeight: Int? = null,
        val queryFormat: String? = "webp",
        val imageWidth: Int? = null,
        val imageHeight: Int? = null,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResizeProperties) return false

            if (queryWidth != other.queryWidth) return false
            if (queryHeight != other.queryHeight) return false
            if (queryFormat != other.queryFormat) return false
            if (imageWidth != other.imageWidth) return false
            if (imageHeight != other.imageHeight) return false

            return true
        }

        override fun hashCode(): Int {
            // Calling hashCode on a nullable value gives 0 for null, so an instance whose fields
            // are all null still hashes without throwing.
            var result = queryWidth.hashCode()
            result = 31 * result + queryHeight.hashCode()
            result = 31 * result + queryFormat.hashCode()
            result = 31 * result + imageWidth.hashCode()
            result = 31 * result + imageHeight.hashCode()
            return result
        }

        override fun toString(): String {
            return "Properties(queryWidth=$queryWidth, queryHeight=$queryHeight, queryFormat=$queryFormat, imageWidth=$imageWidth, imageHeight=$imageHeight)"
        }
    }

    fun onResizeRequested(
        url: String,
        properties: ResizeProperties,
    )
}
