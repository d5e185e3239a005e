/*
 * Runs a one-shot delay and then calls the dismiss listener on the Android main thread, but only
 * while enabled. Disabling the timer disposes any pending delay.
 */
package app.refresh2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.SerialDisposable
import java.util.concurrent.TimeUnit

class RefreshTimer {
    var callback: DismissListener? = null
    var delaySeconds = 20L
    var timeoutSeconds = 10L
    /**
     * Holds at most one pending timer subscription.
     */
    private var disposables = SerialDisposable()

    var enabled: Boolean = false
        set(value) {
            field = value
            if (!value) {
                clearDisposables()
            }
        }

    companion object {

    }

    fun clearDisposables() {
        disposables.dispose()
    }

    fun scheduleRefresh() {
        if (!enabled) return
        // A disposed SerialDisposable disposes whatever is set into it, so a fresh one is created
        // after clearDisposables.
        if (disposables.isDisposed()) {
            disposables = SerialDisposable()
        }

        // Setting a new timer disposes the previous one. Repeated calls restart the countdown of
        // delaySeconds instead of stacking callbacks.
        disposables.set(Completable.timer(delaySeconds, TimeUnit.SECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { invokeCallback(this) }
        )

    }

    private fun invokeCallback(timer: RefreshTimer) {
        timer.callback?.onDismiss()
    }
}
