package app.time

import timber.log.Timber

/** Where the app's background streams send the errors they do not handle themselves. */
object ErrorReporter {
    @JvmStatic
    fun onSubscriptionError(error: Throwable) {
        Timber.e(error, "Unhandled error in a subscription")
    }

    @JvmStatic
    fun report(error: Throwable) {
        Timber.e(error)
    }
}
