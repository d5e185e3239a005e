/*
 * Holds tracking attributes for one event in a single string-keyed map, exposed through three
 * property views and raw `put`. Each view writes under its own key prefix: "context" for
 * `context`, "data" for `video`, and "config" for `identity`. All views and `put` share the same
 * map, so any write shows up in `toMap` and in `merge`.
 */
package app.analytics.tracker

import androidx.collection.ArrayMap
import kotlin.reflect.KProperty

class TrackerPackage {
    /**
     * The one backing store that every view and `put` writes into. Keys are flat strings such as
     * "data.videoId", and values may be null.
     */
    private val data = ArrayMap<String, Any?>()

    val context = ContextData(data)

    val video = VideoData(data)

    val identity = ConfigData(data)

    /**
     * Kotlin specific extension to simply allow for adding attributes to the tracker instance using
     * the set operator.
     */
    fun put(key: String, value: Any?) {
        // No prefix is added here, so `put("data.videoId", x)` sets the same entry that
        // `video.videoId` reads. A null value is stored as an entry and does not remove the key.
        data[key] = value
    }

    /**
     * Export a copy of the tracker data.
     */
    fun toMap(): Map<String, Any?> = data.toMap()

    /**
     * Merges the data of the given trackers into a new tracker; values of later trackers replace
     * those of earlier ones under the same key.
     */
    companion object {
        fun merge(vararg trackerPackage: TrackerPackage): TrackerPackage =
                TrackerPackage().apply {
                    // Trackers are copied in argument order, so a later tracker's value overwrites
                    // an earlier one under the same key. With no arguments, the result is an empty
                    // tracker.
                    trackerPackage.forEach { data.putAll(it.data as Map<String, Any?>) }
                }
    }

    /**
     * Builds each key as "<prefix>.<Kotlin property name>", so `video.durationMs` maps to
     * "data.durationMs". The getter returns null for a key that was never set.
     */
    private open class PropertyDelegate(protected val keyPrefix: String,
                                        private val map: ArrayMap<String, Any?>) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? =
                map["$keyPrefix.${property.name}"]

        open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
            map["$keyPrefix.${property.name}"] = value
        }
    }

    /**
     * Additionally stores some context values under an alternate key.
     */
    private class ContextDataDelegate(private val map: ArrayMap<String, Any?>) : PropertyDelegate("context", map) {
        /**
         * The mirror key is written first and the primary key second, so both entries end up
         * holding the same value, including null. The getter in `PropertyDelegate` reads only the
         * primary key, never the mirror.
         */
        override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
            // Mirrors some names under a second key: mid also writes "context.MID", isDev also
            // writes "context.dev", and isVizbeeapplaunch also writes
            // "context.isVideoLaunchByBelsario". Other names get no second key.
            when (property.name) {
                "MID" -> map["$keyPrefix.mid"] = value
                "mid" -> map["$keyPrefix.MID"] = value
                "isDev" -> map["$keyPrefix.dev"] = value
                "isVizbeeapplaunch" -> map["$keyPrefix.isVideoLaunchByBelsario"] = value
            }
            super.setValue(thisRef, property, value)
        }
    }

    /**
     * Its only property is stored under "config.marketingCloudUserId".
     */
    class ConfigData internal constructor(private val map: ArrayMap<String, Any?>) {
        private val delegate = PropertyDelegate("config", map)

        var marketingCloudUserId by delegate
    }

    /**
     * Because this prefix differs from the context prefix, `video.videoId` and `context.videoId`
     * are separate entries ("data.videoId" and "context.videoId"). The same holds for
     * `playerName`, `duration` and `isLive`.
     */
    class VideoData internal constructor(private val map: ArrayMap<String, Any?>) {
        private val delegate = PropertyDelegate("data", map)

        var closedCaptions by delegate
        var duration by delegate
        var durationMs by delegate
        var isLive by delegate
        var mediaDuration by delegate
        var mediaDurationMs by delegate
        var mediaPlaylistState by delegate
        var name by delegate
        var playbackType by delegate
        var playerName by delegate
        var streamType by delegate
        var subtitleLanguage by delegate
        var videoId by delegate
    }

    /**
     * Every property is untyped `Any?` and routed through `ContextDataDelegate`. For example,
     * `isDev = true` stores true under both "context.isDev" and "context.dev".
     */
    class ContextData internal constructor(private val map: ArrayMap<String, Any?>) {
        private val delegate = ContextDataDelegate(map)

        var moduleAction by delegate
        var moduleCampaign by delegate
        var moduleLocation by delegate
        var moduleName by delegate
        var mvpdPartner by delegate
        var nielsenAssetId by delegate
        var OSVersion by delegate
        var pageName by delegate
        var pageType by delegate
        var pageViewGuid by delegate
        var playerName by delegate
        var playerVersion by delegate
        var platform by delegate
        var siteHier by delegate
        var stationCode by delegate
        var streamEntitlement by delegate
        var trackingServiceVersion by delegate
        var userAgent by delegate
        var userState by delegate
        var userType by delegate
        var videoId by delegate
        var isBelsarioVideoStart by delegate
        var isVizbeeapplaunch by delegate

        var aaSubType by delegate
        var aaUserRegId by delegate
        var aaUserState by delegate
        var airDate by delegate
        var appId by delegate
        var appName by delegate
        var appVersion by delegate
        var buildNumber by delegate
        var brandPlatformId by delegate
        var c4 by delegate
        var c6 by delegate
        var clickText by delegate
        var contentType by delegate
        var isDai by delegate
        var isDev by delegate
        var DeviceName by delegate
        var duration by delegate
        var eventId by delegate
        var eventSegment by delegate
        var geoCountry by delegate
        var geoDma by delegate
        var geoRegion by delegate
        var isLive by delegate
        var liveTvChannel by delegate
        var mediaAutoPlay by delegate
        var mediaMuted by delegate
        var mediaPartnerId by delegate
        /**
         * Setting `mid` also writes "context.MID", so `toMap` then contains two entries with the
         * same value.
         */
        var mid by delegate
    }
}
