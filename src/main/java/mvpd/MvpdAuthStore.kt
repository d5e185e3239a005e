/*
 * Persists a provider id in a key-value store and, after each write or removal, notifies every
 * registered listener with the authentication state recomputed from the stored id.
 */
package mvpd

import app.settings.KeyValueStore
import androidx.collection.ArraySet
import java.util.Collections

class MvpdAuthStore(private val settingsStore: KeyValueStore) {

    interface MvpdListener {
        fun onAuthChanged(store: MvpdAuthStore, isAuthenticated: Boolean)
    }

    private val listeners: MutableSet<MvpdListener> = Collections.synchronizedSet(ArraySet())

    companion object {
        private const val KEY = "mvpd.2508c2eef2824de6b1dea57fc92def14"
    }

    fun addListener (listener: MvpdListener) {
        listeners.add(listener)
    }

    fun removeListener (listener: MvpdListener) {
        listeners.remove(listener)
    }

    fun getProviderId(): String? {
        return settingsStore.getString(KEY)
    }

    fun setProviderId(value: String) {
        settingsStore.putString(KEY, value)
        // Iterating a synchronized set requires holding its lock; listeners are called inside that
        // lock, after the store is updated.
        synchronized(listeners) {
            for (handler in listeners) {
                handler.onAuthChanged(this, isAuthenticated)
            }
        }
    }

    fun clear() {
        settingsStore.remove(KEY)
        synchronized(listeners) {
            for (handler in listeners) {
                handler.onAuthChanged(this, isAuthenticated)
            }
        }
    }

    /**
     * Blank ids count as unauthenticated, so setProviderId(" ") notifies false.
     */
    val isAuthenticated: Boolean
        get() = getProviderId()?.isNotBlank() == true

}
