package com.caldelin.ott

import logging.Logger
import rxexceptions.UndeliverableError
import rxfunctions.Receiver

/**
 * Global RxJava error hook, installed by CaldeLinApplication.initRegistrations2.
 */
internal object ErrorHandler : Receiver<Throwable> {
  override fun accept(value: Throwable) {
    handleError(value)
  }

  fun handleError(error: Throwable) {
    if (error is UndeliverableError) {
      // The flow was already cancelled or disposed, so only the cause is logged.
      Logger.error(error.cause, "Exception occurred in a cancelled/disposed flow")
    } else {
      // Any other error goes to the current thread's uncaught exception handler, if there is one.
      val thread = Thread.currentThread()
      val handler = thread.uncaughtExceptionHandler
      // With no handler on the thread, the error is dropped without being logged.
      handler?.uncaughtException(thread, error)
    }
  }
}
