package app.time

/**
 * Lifecycle states set by the owner, each running the blocks registered for it whenever it is
 * entered. Created holds from construction, so a doWhenCreated block runs at once.
 */
class LifecycleCallbacks {
    private val started = mutableListOf<() -> Unit>()
    private val resumed = mutableListOf<() -> Unit>()
    private val paused = mutableListOf<() -> Unit>()
    private val stopped = mutableListOf<() -> Unit>()
    private val destroyed = mutableListOf<() -> Unit>()

    var isStarted = false
        set(value) {
            field = value
            if (value) { isStopped = false; started.forEach { it() } }
        }
    var isResumed = false
        set(value) {
            field = value
            if (value) { isPaused = false; resumed.forEach { it() } }
        }
    var isPaused = false
        set(value) {
            field = value
            if (value) { isResumed = false; paused.forEach { it() } }
        }
    var isStopped = false
        set(value) {
            field = value
            if (value) { isStarted = false; stopped.forEach { it() } }
        }
    var isDestroyed = false
        set(value) {
            field = value
            if (value) destroyed.forEach { it() }
        }

    fun doWhenCreated(block: () -> Unit) { block() }
    fun doWhenStarted(block: () -> Unit) { started.add(block) }
    fun doWhenResumed(block: () -> Unit) { resumed.add(block) }
    fun doWhenPaused(block: () -> Unit) { paused.add(block) }
    fun doWhenStopped(block: () -> Unit) { stopped.add(block) }
    fun doWhenDestroyed(block: () -> Unit) { destroyed.add(block) }
}
