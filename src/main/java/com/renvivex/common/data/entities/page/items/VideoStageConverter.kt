/*
 * Stores a LiveItem in a single ObjectBox string column. Writing copies the LiveItem into the
 * nested EventStageVideo shape and serializes it with a Moshi adapter, and reading parses that
 * JSON back and rebuilds a LiveItem. Both directions turn null input, and any thrown exception,
 * into null, and log the exception. Some names differ between the two shapes: playbackType is
 * stored as playback, and requiresDai is read back from useDai. The JSON keys therefore follow
 * EventStageVideo, not LiveItem.
 */
package com.renvivex.common.data.entities.page.items

import timber.log.Timber
import app.moshi.MoshiProvider
import com.renvivex.common.dto.ks.row.item.Sources
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import io.objectbox.converter.PropertyConverter

class VideoStageConverter : PropertyConverter<LiveItem, String> {
    /**
     * One adapter is built per converter from the shared Moshi instance, and each call reuses it.
     */
    private val jsonAdapter: JsonAdapter<EventStageVideo> = MoshiProvider.instance.moshi.adapter(EventStageVideo::class.java)

    /**
     * A null LiveItem gives a null column, so the matching read path also returns null.
     */
    override fun convertToDatabaseValue(entityProperty: LiveItem?): String? {
        if (entityProperty == null) {
            return null
        }

        // daiApto and sources keep their defaults
        val eventStageItem = EventStageVideo(
            entityProperty.thumbnail,
            entityProperty.playbackType,
            entityProperty.trackingId,
            entityProperty.useDai,
            entityProperty.viacomContentId,
            entityProperty.daiAPIKey,
            entityProperty.daiId,
            entityProperty.daiOt,
            url = entityProperty.url,
            network = entityProperty.network,
            requiresPreroll = entityProperty.isRequiresPreroll,
            authentication = entityProperty.tags,
            headline = entityProperty.headline,
        )

        // A serialization failure is logged and stores null instead of throwing out of the write.
        return try {
            jsonAdapter.toJson(eventStageItem)
        } catch (e: Exception) {
            Timber.e(e, "Error converting property from db entry")
            null
        }
    }

    override fun convertToEntityProperty(databaseValue: String?): LiveItem? {
        // Blank text is treated like null and is not parsed, so "" or "   " yields no item.
        if (databaseValue.isNullOrBlank()) {
            return null
        }
        return try {
            // fromJson can return null, for example for the JSON literal null. That result becomes
            // a null item.
            val entityProperty = jsonAdapter.fromJson(databaseValue) ?: return null
            // Missing fields fall back to "" or false. For example, the stored JSON {"url":"u"}
            // comes back with url "u", headline "", requiresDai false, an empty mutable
            // authentication list, daiApto -1 and classification "live".
            LiveItem(
                daiAPIKey = entityProperty.daiApiKey ?: "",
                daiId = entityProperty.daiId ?: "",
                daiOt = entityProperty.daiOt ?: "",
                daiApto = entityProperty.daiApto,
                requiresDai = entityProperty.useDai ?: false,
                headline = entityProperty.headline ?: "",
                url = entityProperty.url ?: "",
                trackingId = entityProperty.trackingId ?: "",
                viacomContentId = entityProperty.viacomContentId ?: "",
                thumbnail = entityProperty.thumbnail ?: "",
                requiresPreroll = entityProperty.requiresPreroll ?: false,
                authentication = (entityProperty.authentication ?: listOf()).toMutableList(),
                network = entityProperty.network ?: "",
                playbackType = entityProperty.playback ?: "",
                classification = "live"
            )
        } catch (e: Exception) {
            Timber.e(e, "Error converting property from db entry")
            null
        }
    }

    /**
     * Every field is nullable with a null default, so JSON with missing keys still parses. The
     * exception is daiApto, which defaults to -1 because the writer never sets it.
     */
    @JsonClass(generateAdapter = true)
    data class EventStageVideo(
        var thumbnail: String? = null,
        var playback: String? = null,
        var trackingId: String? = null,
        var useDai: Boolean? = null,
        var viacomContentId: String? = null,
        var daiApiKey: String? = null,
        var daiId: String? = null,
        var daiOt: String? = null,
        var daiApto: Int = -1,
        var sources: Sources? = null,
        var url: String? = null,
        var network: String? = null,
        var requiresPreroll: Boolean? = null,
        var authentication: List<String>? = null,
        var headline: String? = null
    )
}
