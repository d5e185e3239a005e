package app.time

import timber.log.Timber

/**
 * Where Rx subscriptions send the errors they do not handle themselves: the error is logged and the
 * app goes on.
 */
object ErrorReporter {
    fun onSubscriptionError(error: Throwable) {
        Timber.e(error, "Subscription error")
    }

    fun report(error: Throwable) {
        Timber.e(error)
    }
}
