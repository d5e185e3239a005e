package com.renvivex.common.initializer

import android.content.Context
import database.ObjectBoxProvider
import startup.ComponentInitializer

class ObjectBoxInitializer : ComponentInitializer<ObjectBoxProvider> {
    /**
     * No other initializers need to run before this one.
     */
    override fun dependencies(): List<Class<out ComponentInitializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): ObjectBoxProvider {
        return ObjectBoxProvider.create(context)
    }
}
