/*
 * Lets androidx.startup build the CacheStore through getOrCreate, with no other initializers
 * required to run first.
 */
package com.renvivex.common.initializer

import android.content.Context
import cache.CacheStore
import androidx.startup.Initializer
class ObjectBoxInitializer : Initializer<CacheStore> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): CacheStore {
        return CacheStore.getOrCreate(context)
    }
}
