/*
 * Lazily builds a single ObjectBox store, opened from the application context so any passed
 * Context works.
 */
package cache

import android.content.Context
import cache.model.MyObjectBox
import io.objectbox.BoxStore

/**
 * Holds the single ObjectBox store of the app.
 */
class CacheStore private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: CacheStore? = null

        fun getOrCreate(context: Context): CacheStore {
            // The volatile read skips the lock once an instance exists; the second check inside
            // the lock stops racing threads from each building a store.
            return instance ?: synchronized(this) {
                instance ?: CacheStore(context).also { instance = it }
            }
        }
    }

    val store: BoxStore = MyObjectBox.builder()
            .name("acme object box")
            .androidContext(context.applicationContext)
            .build()
}
