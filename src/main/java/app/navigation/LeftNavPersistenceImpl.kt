/*
 * Stores the left navigation bar items as one JSON string in a Preferences DataStore and exposes
 * them as a Flow. Saving encodes the given list, or the build's defaults when null. Observing
 * decodes the stored string and uses the defaults while the key is absent. A decode failure clears
 * the key through deleteAll and restarts the flow, so observers then receive the defaults.
 */
package app.navigation

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import app.activevideo.NavBarItem
import app.time.BuildConfigUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LeftNavPersistenceImpl(
    private val context: Context,
    private val buildConfig: BuildConfigUtils
) : RecordStore {

    override suspend fun saveRecords(records: List<NavBarItem>?) {
        context.dataStore.edit { preferences ->
            preferences[itemsKey] = json.encodeToString(records ?: buildConfig.defaultLeftNavItems())
        }
    }

    override fun observeRecords(): Flow<List<NavBarItem>> =
            context.dataStore.data.map { preferences ->
            preferences[itemsKey] ?: json.encodeToString(buildConfig.defaultLeftNavItems())
        }.map {
            json.decodeFromString<List<NavBarItem>>(it)
        }.retryWhen { cause, _ ->
            // Stored items that no longer decode are cleared and the flow restarts
            when (cause) {
                is SerializationException -> {
                    // Clearing removes the key, so after a bad read the flow emits the defaults.
                    deleteAll()
                    true
                }
                else -> false
            }
        }

    private suspend fun deleteAll() {
        context.dataStore.edit { preferences ->
            preferences.remove(itemsKey)
        }
    }

    companion object {
        /**
         * The delegate creates a single DataStore per process for this file name, and every method
         * here goes through it.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "leftNavPersistence")
        private val itemsKey = stringPreferencesKey("left_nav_items")
        /**
         * Ignoring unknown keys lets stored items that have extra JSON fields still decode, while
         * a missing required field still throws SerializationException.
         */
        private val json = Json { ignoreUnknownKeys = true }
    }
}
