package com.caldelin.ott

import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Global RxJava error hook, installed by CaldeLinApplication.initRegistrations.
 */
internal object ErrorHandler : Consumer<Throwable> {
  override fun accept(value: Throwable) {
    handleError(value)
  }

  fun handleError(error: Throwable) {
    if (error is UndeliverableException) {
      // The flow was already cancelled or disposed, so only the cause is logged.
      Timber.e(error.cause, "Exception occurred in a cancelled/disposed flow")
    } else {
      // Any other error goes to the current thread's uncaught exception handler, if there is one.
      val thread = Thread.currentThread()
      val handler = thread.uncaughtExceptionHandler
      // With no handler on the thread, the error is dropped without being logged.
      handler?.uncaughtException(thread, error)
    }
  }
}
