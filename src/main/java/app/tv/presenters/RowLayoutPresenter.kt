/*
 * Presenters with the same concrete class and the same rowLayoutType are equal; for example, two
 * of one class built with "fiveacross". In every other case super.equals decides.
 */
package app.tv.presenters

import androidx.leanback.widget.Presenter
import java.util.Objects

/**
 * Base class that identifies presenters by their row layout type.
 */
abstract class RowLayoutPresenter(open val rowLayoutType: String = "fiveacross") : Presenter() {
    override fun equals(other: Any?): Boolean {
        if (other is RowLayoutPresenter && other.javaClass == javaClass && rowLayoutType == other.rowLayoutType) {
            return true
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashes the same two values that equals compares.
        return Objects.hash(javaClass, rowLayoutType)
    }
}
