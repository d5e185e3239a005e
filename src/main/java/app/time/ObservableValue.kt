package app.time

import androidx.core.util.Consumer

/**
 * A value that tells its observers each time it is set. A new observer is told the current value
 * at once.
 */
class ObservableValue<T>(initial: T) {
    private val observers = mutableListOf<Consumer<T>>()

    var value: T = initial
        set(value) {
            field = value
            observers.toList().forEach { it.accept(value) }
        }

    fun get(): T = value

    /** Tells the observers the current value again. */
    fun refresh() {
        value = value
    }

    fun observe(observer: Consumer<T>) {
        observers.add(observer)
        observer.accept(value)
    }
}
