package app.refresh2

import bi.b_2
import ci.g_2
import java.util.concurrent.TimeUnit

/**
 * Disabling clears pending work, and re-enabling schedules nothing until scheduleRefresh is called
 * again.
 */
class RefreshTimer {
    var callback: DismissListener? = null
    var delaySeconds = 20L
    var timeoutSeconds = 10L
    private var disposables = g_2()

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
        disposables.n()
    }

    fun scheduleRefresh() {
        if (!enabled) return
        if (disposables.i()) {
            disposables = g_2()
        }

        // delaySeconds is read on each call, so a change applies to the next schedule only.
        disposables.b(b_2.y(delaySeconds, TimeUnit.SECONDS)
            .o(ai.b_2.c())
            .t { invokeCallback(this) }
        )

    }

    /**
     * The callback is read when the delay fires, so a listener set after scheduling still gets it.
     */
    private fun invokeCallback(timer: RefreshTimer) {
        timer.callback?.onDismiss()
    }
}
