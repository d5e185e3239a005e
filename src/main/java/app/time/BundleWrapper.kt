package app.time

import android.os.Bundle

/**
 * Base of the Bundle-backed argument and result classes (GameInfo, ViewingState, MessageDialogArgs,
 * VideoIdentifiers, PlaybackState, the exit and dismiss results): each reads and writes its fields in
 * [bundle], which [toBundle] hands over as navigation arguments or a fragment result.
 */
open class BundleWrapper(val bundle: Bundle) {
    fun toBundle(): Bundle = bundle
}
