package app.time

/**
 * Tells whether [duration] milliseconds have passed since [startTime] (wall-clock millis).
 */
class ElapsedTimer(var duration: Long, var startTime: Long = 0L) {

    fun start(now: Long) {
        startTime = now
    }

    @get:JvmName("hasElapsed")
    val hasElapsed: Boolean
        get() = System.currentTimeMillis() - startTime >= duration

    val isExpired: Boolean
        get() = hasElapsed
}
