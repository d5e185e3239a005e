package app.tasks

abstract class Task(val name: String, val persistent: Boolean = true) {

    var queue: LiveItemMetadata? = null
        private set
    var scheduledTime: Long = -1L

    abstract fun getNextExecutionTime(): Long

    // A task may only ever be bound to a single queue
    fun assignQueue(queue: LiveItemMetadata) {
        // Binding the same instance again does nothing; a different but equal queue still throws.
        if (this.queue !== queue)
            if (this.queue != null) {
                throw IllegalStateException("task is in multiple queues")
            } else {
                this.queue = queue
            }
    }

    override fun toString(): String = name

}
