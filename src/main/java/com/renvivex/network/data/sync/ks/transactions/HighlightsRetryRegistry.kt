/*
 * Keeps a thread-shared map from row id to RowDetail (an id and a layout) and persists it through
 * CacheRepository under one fixed key. Every read and write of the map synchronizes on the map
 * itself. load clears the map and refills it from the cached JSON object, save hands the cache a
 * copy of the map, and clear empties the map and then removes the cache entry. addRow and
 * removeRow change only memory, so the changes reach the cache only on a later save.
 */
package com.renvivex.network.data.sync.ks.transactions

import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap
import app.ads.CacheRepository
import app.moshi.MoshiProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class HighlightsRetryRegistry @Inject constructor(
        private val simpleCache: CacheRepository) {

    /**
     * The empty-string defaults are used when a stored entry lacks a field; the generated adapter
     * below applies them.
     */
    @JsonClass(generateAdapter = true)
    data class RowDetail(var id: String = "", var layout: String = "")

    /**
     * Reads the cached value as one JSON object whose keys are row ids and whose values are
     * RowDetail objects.
     */
    private val rowsAdapter: JsonAdapter<Map<String, RowDetail>>

    init {
        val moshi = MoshiProvider.instance.moshi
        rowsAdapter = moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, RowDetail::class.java))
    }

    private fun clearRows() {
        log("[CSV-5810] HighlightsRetryRegistry clearRows here")
        synchronized(rows) { rows.clear() }
    }

    @WorkerThread
    fun addRow(id: String, layout: String) {
        log("[CSV-5810] HighlightsRetryRegistry addRow here")

        // A blank id or layout is dropped without notice; an id that is already present is
        // replaced by the new detail.
        if (!id.isBlank() && !layout.isBlank()) {
            log("Adding $id")
            synchronized(rows) {
                rows[id] = RowDetail(id, layout)
            }
        }
    }

    @WorkerThread
    fun clear(): Completable {
        log("[CSV-5810] HighlightsRetryRegistry clear here")

        log("clearing all")
        // fromRunnable defers the in-memory clear until subscription, and the cache entry is
        // removed only after that clear completes.
        return Completable.fromRunnable { this.clearRows() }
                .andThen(simpleCache.remove(cacheKey))
    }

    @WorkerThread
    fun getRowDetails(): List<RowDetail> {
        log("[CSV-5810] HighlightsRetryRegistry getRowDetails here")

        log("getRowDetails")
        return synchronized(rows) {
            // The copy lets callers iterate after the lock is released.
            rows.values.toList()
        }
    }

    @WorkerThread
    fun getRowIds(): Set<String> {
        log("[CSV-5810] HighlightsRetryRegistry getRowIds here")

        log("getRowIds - count: ${synchronized(rows) { rows.keys.size }}")
        return synchronized(rows) {
            rows.keys.toSet()
        }
    }

    private fun log(message: String) {
        Timber.Forest.d(message)
    }

    @WorkerThread
    private fun putAllUpdates(updates: Map<String, RowDetail>) {
        log("[CSV-5810] HighlightsRetryRegistry putAllUpdates here")

        synchronized(rows) {
            log("updates to fill rows with: ${updates.size}; before ${rows.size}")
            // putAll merges the updates, so a key that is already present takes the cached value.
            rows.putAll(updates)
            log("updates to fill rows with: ${updates.size}; after ${rows.size}")
        }
    }

    fun load(): Completable {
        log("[CSV-5810] HighlightsRetryRegistry load here")

        log("loading from cache")
        return simpleCache.observeByKey(cacheKey)
                .onErrorReturnItem(simpleCache.getDefaultEntry())
                .flatMapCompletable {
                    // The map is emptied before parsing, so an expired, blank or unparsable entry
                    // leaves no rows rather than the rows held before.
                    clearRows()

                    log("value from cache is ${it.value}")
                    if (!it.isExpired && !it.value.isBlank()) {
                        try {
                            val result = rowsAdapter.fromJson(it.value)
                            Timber.Forest.d("load: from cache - %s; raw json:%s", result, it.value)
                            result?.let { updates ->
                                putAllUpdates(updates)
                            }
                        } catch (error: Exception) {
                            // A parse error is logged and swallowed, and the Completable still
                            // completes.
                            log("Something broke! ${error.message}")
                        }
                    } else {
                        log("cache expired")
                    }
                    Completable.complete()
                }
    }

    @WorkerThread
    fun needsHighlightsData(): Boolean {
        log("[CSV-5810] HighlightsRetryRegistry needsHighlightsData here")

        log("needsHighlightsData")
        return synchronized(rows) {
            // True while at least one row is held.
            !rows.isEmpty()
        }
    }

    @WorkerThread
    fun removeRow(id: String) {
        log("[CSV-5810] HighlightsRetryRegistry removeRow here")

        log("Removing $id")
        synchronized(rows) {
            rows.remove(id)
        }
    }

    fun save(): Completable {
        log("[CSV-5810] HighlightsRetryRegistry save here")

        log("saving to cache")
        // always cache when asked
        return simpleCache.put(TimeUnit.HOURS.toSeconds(1), cacheKey, synchronized(rows) { ArrayMap<String, RowDetail>(rows) }, cacheVersion)
    }

    /**
     * This map is also the lock object for every access.
     */
    private val rows = ArrayMap<String, RowDetail>()

    /**
     * load, save and clear all use this one key.
     */
    private val cacheKey = "4A38C39C-23C5-4F86-8F6C-D5A6CF2FEAE7"
    private val cacheVersion = "1"

}
