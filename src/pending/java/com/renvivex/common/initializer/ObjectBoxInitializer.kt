package com.renvivex.common.initializer

import android.content.Context
import database.ObjectBoxProvider
import androidx.startup.Initializer
class ObjectBoxInitializer : Initializer<ObjectBoxProvider> {
    /**
     * No other initializers need to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): ObjectBoxProvider {
        return ObjectBoxProvider.create(context)
    }
}
