/*
 * Turns page row items into channel content entities: promo links, deep links, DVR segments, live
 * items and VOD items. Each add method returns early when the row lacks the part it needs and
 * gates on the auth setting. It then builds the entity, links it to the channel through
 * channelRelation and adds auth restrictions, event data or game highlights. It hands the entity
 * to the TransformResult only if the matching validity check passes. Shared helpers derive
 * playback type, stream url and image url in normalized form, so validation compares lowercase
 * values against one allow list. The only state is the two injected settings objects and two
 * constant lookup tables.
 */
package app.transform

import app.build.BuildInfo
import persistence.PersistableEntity
import app.settings.AppSettings
import app.time.TimeFormatKt.formatDuration
import app.time.toScheduleTimestamp
import app.video.item.HighlightsHolder
import app.video.item.LiveItemHolder
import app.video.item.PlaybackSettings
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.Network
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.Highlights
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.PromoLinkItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.common.dto.ks.row.RowItem
import com.renvivex.common.dto.ks.row.item.Image
import com.renvivex.common.dto.ks.row.item.Video
import com.renvivex.common.dto.stats.Game
import java.util.ArrayList
import java.util.Locale

/**
 * Base class whose protected helpers are shared by subclasses. buildInfo supplies the logo base
 * url for highlights, and appSettings decides whether rows without auth providers are kept.
 */
abstract class RowTransformer(
    private val buildInfo: BuildInfo,
    private val appSettings: AppSettings
) {

    /**
     * Builds a promo link entity from a row's deeplink part and adds it under the channel. Rows
     * without a deeplink add nothing.
     */
    protected fun addDeepLinkItem(
        transformationResult: TransformResult,
        channel: Channel,
        rowItem: RowItem,
        position: Int
    ) {
        val deepLinkDto = rowItem.deeplink ?: return
        val linkItem = PromoLinkItem()
        linkItem.id = rowItem.id.orEmpty()
        linkItem.headline = deepLinkDto.about?.title.orEmpty()
        linkItem.url = deepLinkDto.url.orEmpty()
        linkItem.secondaryUrl = deepLinkDto.storeLink.orEmpty()
        linkItem.order = position
        // The thumbnail follows the channel layout: 16x5 art for the one-across layout and 16x9
        // art otherwise, both with the resize prefix.
        linkItem.thumbnail = channelImageUrl(channel, deepLinkDto.about?.images)
        linkItem.description = deepLinkDto.about?.description.orEmpty()
        // -1 marks a missing schedule, so consumers can tell "no start time" from epoch zero.
        linkItem.startDateTime = deepLinkDto.schedule?.videoStartDate ?: -1
        linkItem.gameId = deepLinkDto.properties?.value.orEmpty()
        linkItem.channelRelation.target = channel
        transformationResult.addPromoLinkItem(channel, linkItem)
    }

    /**
     * Builds a DVR segment from the row's video and adds it only when it survives the auth gate
     * and isValidDvr. The constructor arguments are positional, so their order must match
     * DvrSegmentItem's declaration.
     */
    protected fun addDvrSegment(
        transformationResult: TransformResult,
        channel: Channel,
        rowItem: RowItem,
        position: Int,
        networkIndex: Map<String, Network>?
    ) {
        val videoDto = rowItem.video ?: return
        val authProviders = normalizeAuthProviders(videoDto.authentication)
        val anyAuthEnabled = appSettings.isAnyAuthEnabled()

        // With no auth provider enabled, only items that carry at least one auth provider pass.
        // Otherwise every item does.
        if (!anyAuthEnabled && authProviders.isEmpty()) {
            return
        }

        val duration = videoDto.about?.duration ?: 0L
        val network = networkIndex?.get(videoDto.network)
        val rowId = rowItem.id ?: ""
        val airDateMs = videoDto.about?.publishedOn ?: -1L
        // A missing duration gives -1 minutes here, while durationText is built from 0, so the two
        // can disagree for the same row.
        val durationMins = (videoDto.about?.duration ?: -1L).toInt()
        val title = videoDto.about?.title ?: ""
        val prefixTitle = videoDto.about?.shortTitle ?: ""
        val streamUrlValue = streamUrl(videoDto)
        val trackingId = videoDto.identifiers?.trackingId ?: ""
        val slug = videoDto.identifiers?.slug ?: ""
        val networkId = videoDto.identifiers?.viacomContentId ?: ""
        val durationText = formatDuration(duration)
        // Ads play unless the preroll suppression flag is explicitly true; a missing flags block
        // or null value means ads play.
        val shouldPlayAds = videoDto.flags?.suppressPreroll != true
        val playbackType = videoType(videoDto)
        val shortTitle = videoDto.about?.title ?: ""
        val networkName = network?.name.orEmpty()
        val networkImageUrl = network?.logoUrl.orEmpty()
        val networkAspectRatio = network?.fixedSizeLogoUrl.orEmpty()

        val item = DvrSegmentItem(
            airDateMs,
            durationMins,
            durationText,
            slug,
            0,
            rowId,
            title,
            prefixTitle,
            "",
            streamUrlValue,
            trackingId,
            networkId,
            "",
            shouldPlayAds,
            false,
            position,
            arrayListOf(),
            "",
            playbackType,
            shortTitle,
            networkName,
            networkImageUrl,
            networkAspectRatio,
            false
        )
        // The channel link is set before validation, so a rejected item still points at the
        // channel but is never added.
        item.channelRelation.target = channel
        applyAuthProviders(item, videoDto, authProviders)

        if (isValidDvr(item)) {
            transformationResult.addDvrSegment(channel, item)
        }
    }

    /**
     * Builds a live item, attaches restrictions, event state and game highlights, and adds it when
     * isValidLive accepts it. Highlights are applied before validation because highlight layouts
     * reject items without them.
     */
    protected fun addLiveItem(
        transformationResult: TransformResult,
        channel: Channel,
        rowItem: RowItem,
        position: Int,
        networkIndex: Map<String, Network>?,
        seasonPassAsset: String?,
        gameDetails: Map<String, Game>?
    ) {
        val videoDto = rowItem.video ?: return
        val authProviders = normalizeAuthProviders(videoDto.authentication)
        val anyAuthEnabled = appSettings.isAnyAuthEnabled()

        // Null or empty authentication yields an empty provider list, so such videos are dropped
        // unless some auth provider is enabled.
        if (!anyAuthEnabled && authProviders.isEmpty()) {
            return
        }

        val network = networkIndex?.get(videoDto.network)
        val assetId = rowItem.id ?: ""
        // Season pass is set only when an asset id is supplied and equals the row id. For example,
        // a null or empty asset never matches, and "abc" matches only the row whose id is "abc".
        val seasonPass = !seasonPassAsset.isNullOrEmpty() && rowItem.id == seasonPassAsset
        val shouldPlayAds = videoDto.flags?.suppressPreroll != true
        val useDai = videoDto.flags?.useDai ?: false
        val videoTitle = videoDto.about?.title ?: ""
        val videoShortTitle = videoDto.about?.shortTitle ?: ""
        val liveItemName = videoDto.about?.segmentTitle ?: ""
        val streamUrlValue = streamUrl(videoDto)
        val channelImageUrl = channelImageUrl(channel, videoDto.about?.images)
        val networkName = network?.name.orEmpty()
        val networkImageUrl = network?.logoUrl.orEmpty()
        val networkAspectRatio = network?.fixedSizeLogoUrl.orEmpty()
        val networkLiveImageUrl = imageUrl(videoDto.about?.images)
        val trackingId = videoDto.identifiers?.trackingId ?: ""
        val networkId = videoDto.identifiers?.viacomContentId ?: ""
        val daiAssetKey = videoDto.ads?.dai?.daiAssetKey ?: ""
        val daiTagServerUrl = videoDto.ads?.dai?.daiOt ?: ""
        // -1 stands for "no value" when the DAI block or its field is missing.
        val excoDaiAuthProvider = videoDto.ads?.dai?.daiApto ?: -1
        val daiApiKey = videoDto.ads?.dai?.daiApiKey ?: ""
        val liveChannelDescription = videoDto.about?.description.orEmpty()
        // The properties key is lowercased with Locale.US so that the comparison below is not
        // affected by the device locale.
        val liveStreamType = videoDto.properties?.key.orEmpty().lowercase(Locale.US)
        // Only "live-linear" survives as its own value; any other key, including an empty one,
        // becomes "live".
        val legacyVideoType = if (liveStreamType == "live-linear") "live-linear" else "live"
        val liveItemType = videoDto.about?.prefix.orEmpty()
        val playbackType = videoType(videoDto)
        val liveGameId = videoDto.properties?.value.orEmpty()
        val activeTimesInfo = videoDto.about?.title ?: ""

        val item = LiveItem(
            0,
            daiApiKey,
            daiAssetKey,
            "",
            daiTagServerUrl,
            excoDaiAuthProvider,
            useDai,
            seasonPass,
            assetId,
            videoTitle,
            videoShortTitle,
            liveChannelDescription,
            streamUrlValue,
            trackingId,
            networkId,
            channelImageUrl,
            shouldPlayAds,
            false,
            position,
            mutableListOf(),
            "",
            playbackType,
            activeTimesInfo,
            0,
            "",
            "",
            null,
            null,
            liveItemType,
            networkLiveImageUrl,
            networkName,
            networkImageUrl,
            networkAspectRatio,
            liveItemName,
            legacyVideoType,
            false,
            liveGameId,
            null
        )
        item.channelRelation.target = channel
        applyAuthProviders(item, videoDto, authProviders)
        applyEvent(item, videoDto)
        // This local shadows the gameDetails parameter. The game is looked up by the video's
        // properties value, and a missing value uses the "" key.
        val gameDetails = gameDetails?.get(videoDto.properties?.value ?: "")
        applyHighlights(item, gameDetails)

        if (isValidLive(item, channel)) {
            transformationResult.addLiveItem(channel, item)
        }
    }

    /**
     * Builds a promo link from the row's promo part; the tag fields become empty strings when the
     * tag is absent. Rows without a promo add nothing.
     */
    protected fun addPromoLink(
        transformationResult: TransformResult,
        channel: Channel,
        rowItem: RowItem,
        position: Int
    ) {
        val promoDto = rowItem.promo ?: return
        val linkItem = PromoLinkItem()
        linkItem.id = rowItem.id.orEmpty()
        linkItem.headline = promoDto.title.orEmpty()
        linkItem.order = position
        linkItem.thumbnail = channelImageUrl(channel, promoDto.images)
        linkItem.tagId = promoDto.tag?.id.orEmpty()
        linkItem.tagKey = promoDto.tag?.key.orEmpty()
        // The tag type is stored by its enum constant name.
        linkItem.tagType = promoDto.tag?.type?.name.orEmpty()
        linkItem.channelRelation.target = channel
        transformationResult.addPromoLinkItem(channel, linkItem)
    }

    /**
     * Builds a VOD item, attaches restrictions and game highlights, and adds it when isValidVod
     * accepts it. Unlike the DVR path, a missing duration or publish date defaults to 0 here.
     */
    protected fun addVodItem(
        transformationResult: TransformResult,
        channel: Channel,
        rowItem: RowItem,
        position: Int,
        networkIndex: Map<String, Network>?,
        gameDetails: Map<String, Game>?
    ) {
        val videoDto = rowItem.video ?: return
        val authProviders = normalizeAuthProviders(videoDto.authentication)
        val anyAuthEnabled = appSettings.isAnyAuthEnabled()

        if (!anyAuthEnabled && authProviders.isEmpty()) {
            return
        }

        val duration = videoDto.about?.duration ?: 0L
        val network = networkIndex?.get(videoDto.network)
        val rowId = rowItem.id ?: ""
        val durationMins = (videoDto.about?.duration ?: 0L).toInt()
        val title = videoDto.about?.title ?: ""
        val prefixTitle = videoDto.about?.shortTitle ?: ""
        val streamUrlValue = streamUrl(videoDto)
        val trackingId = videoDto.identifiers?.trackingId ?: ""
        val networkId = videoDto.identifiers?.viacomContentId ?: ""
        // This uses the layout-dependent image (16x5 for one-across, 16x9 otherwise) rather than
        // the fixed 16x9 image used for live network art.
        val imageUrl = channelImageUrl(channel, videoDto.about?.images)
        val airDateMs = videoDto.about?.publishedOn ?: 0L
        val durationText = formatDuration(duration)
        // The VOD item type and the highlights lookup key below both come from the properties
        // value.
        val vodItemType = videoDto.properties?.value.orEmpty()
        val shortTitle = videoDto.about?.title ?: ""
        val shouldPlayAds = videoDto.flags?.suppressPreroll != true
        val playbackType = videoType(videoDto)
        val networkName = network?.name.orEmpty()
        val networkImageUrl = network?.logoUrl.orEmpty()
        val networkAspectRatio = network?.fixedSizeLogoUrl.orEmpty()

        val item = VodItem(
            0,
            rowId,
            title,
            prefixTitle,
            "",
            streamUrlValue,
            trackingId,
            networkId,
            imageUrl,
            shouldPlayAds,
            false,
            position,
            airDateMs,
            durationMins,
            durationText,
            arrayListOf(),
            "",
            playbackType,
            networkName,
            networkImageUrl,
            networkAspectRatio,
            vodItemType,
            null,
            false,
            shortTitle
        )
        item.channelRelation.target = channel
        applyAuthProviders(item, videoDto, authProviders)
        applyHighlights(
            item,
            gameDetails?.get(videoDto.properties?.value ?: "")
        )

        if (isValidVod(item, channel)) {
            transformationResult.addVodItem(channel, item)
        }
    }

    /**
     * adds the game highlights to the given item.
     */
    protected fun applyHighlights(
        items: HighlightsHolder,
        game: Game?
    ) {
        // A null game leaves the holder's highlights untouched, so a highlight layout will later
        // reject the item.
        game ?: return
        val highlights = Highlights()

        game.awayTeamId?.let {
            // A team id of "12" gives "<logoBaseUrl>/12.png"; a null id leaves the logo at its
            // default.
            highlights.awayTeamLogo = "${buildInfo.logoBaseUrl}/${it}.png"
        }

        // A blank nickname falls back to the medium name, and a missing team gives "".
        highlights.awayTeamNickName = game.awayTeam?.nickName.orEmpty().ifBlank {
            game.awayTeam?.mediumName.orEmpty()
        }

        highlights.awayTeamScore = game.awayTeamScore ?: ""

        game.homeTeamId?.let {
            highlights.homeTeamLogo = "${buildInfo.logoBaseUrl}/${it}.png"
        }

        highlights.homeTeamNickName = game.homeTeam?.nickName.orEmpty().ifBlank {
            game.homeTeam?.mediumName.orEmpty()
        }

        highlights.homeTeamScore = game.homeTeamScore ?: ""

        // League logo and name are set only when a league id exists. The name prefers the game's
        // own value, then the local table, then "".
        game.leagueId?.let {
            highlights.leagueLogo = "${buildInfo.logoBaseUrl}/${it}.png"
            highlights.leagueName = game.leagueName ?: leagueNames[it] ?: ""
        }

        game.scheduledTime?.let {
            highlights.scheduledDateTime = try {
                // The ISO_DATE_TIME parse accepts times without an offset, but Instant.FROM needs
                // an offset or zone to build an instant. Such strings and malformed ones both end
                // in the catch and yield 0.
                org.threeten.bp.Instant.FROM.queryFrom(org.threeten.bp.format.DateTimeFormatter.ISO_DATE_TIME.parse(it)).toEpochMilli()
            } catch (e: Exception) {
                // incorrectly formatted date
                0L
            }
        }
        highlights.gameDetail = game.gameTypeDetail ?: ""
        items.highlights = highlights
    }

    /**
     * Matches the two highlight layouts without regard to case; for example,
     * "ThreeAcrossHighlight" counts.
     */
    protected fun String.isHighlightType(): Boolean {
        val lowerLayout = lowercase(Locale.ROOT)
        return lowerLayout == "threeacrosshighlight" || lowerLayout == "fouracrosshighlight"
    }

    /**
     * Callers pass already-normalized lowercase types, so entries in allowedTypes must also be
     * lowercase.
     */
    protected fun isAllowedType(playbackType: String) = playbackType in allowedTypes

    /**
     * Throws IllegalArgumentException naming the entity's class when the entity is not yet stored.
     */
    protected fun requirePersisted(entity: PersistableEntity) {
        if (!entity.isPersisted) {
            throw IllegalArgumentException("${entity.javaClass.name} object has not been persisted in the database")
        }
    }

    /**
     * Lowercases each provider with the default locale and renames one alias to its canonical
     * provider name. Null input gives an empty list, which the add methods treat as "no
     * providers".
     */
    protected fun normalizeAuthProviders(authentication: Array<String>?): List<String> {
        return authentication?.map { auth -> auth.lowercase(Locale.getDefault()) }
            ?.map { auth -> if (auth == "allaccess") "paramountplus" else auth }
            ?.toList()
            .orEmpty()
    }

    protected fun applyAuthProviders(
        restrictedItem: PlaybackSettings,
        videoDto: Video,
        authProviders: List<String>
    ) {
        // The network is read up front but stored only for restricted items.
        val network = videoDto.network.orEmpty()

        // No providers means unrestricted: network and tags are cleared so that stale values from
        // the entity do not remain.
        if (authProviders.isEmpty()) {
            restrictedItem.isRestricted = false
            restrictedItem.network = ""
            restrictedItem.tags = ArrayList()
        } else {
            restrictedItem.isRestricted = true
            restrictedItem.tags = authProviders
            restrictedItem.network = network
        }
    }

    /**
     * Fills the event status, start time, pre-event video and post-event id on a live holder. The
     * status begins as "" and the start time as the schedule start or 0.
     */
    protected fun applyEvent(
        transItem: LiveItemHolder,
        videoDto: Video
    ) {
        transItem.eventStatus = ""
        val startTime = videoDto.schedule?.videoStartDate ?: 0L
        transItem.eventStart = startTime
        // Event data is applied only when the event has a stage video or a subtitle, or its name
        // is "upcoming"; other events leave only the defaults set above.
        if (videoDto.event != null && (videoDto.event!!.stageVideo != null || videoDto.event!!.subtitle != null || videoDto.event?.name == "upcoming")) {
            val event = videoDto.event!!
            val eventName = event.name ?: ""
            transItem.eventStatus = eventName
            // The stage video becomes a separate unpersisted LiveItem. Its ids, art and DAI data
            // come from the stage video, but its stream url and auth tags come from the outer
            // video.
            val videoItem = videoDto.event!!.stageVideo?.let {
                val videoId = it.contentId
                val trackingId = it.viacomContentId.orEmpty()
                val videoType = it.playback.normalizeType()
                val shortTitle = it.title.orEmpty()
                val prefixTitle = it.title.orEmpty()
                val imageUrl = resizeUrl(it.thumbnail)
                // This follows the same rule as streamUrl: a "fullDRM" playback type, in any case,
                // selects the DASH source, and anything else selects HLS.
                val eventStreamUrl = if (videoDto.playback.orEmpty()
                        .equals("fullDRM", ignoreCase = true)
                ) {
                    videoDto.sources?.dash?.url
                } else {
                    videoDto.sources?.hls?.url
                }.orEmpty()
                val daiAssetKey = it.dai?.daiAssetKey.orEmpty()
                val daiTagServerUrl = it.dai?.daiOt.orEmpty()
                val excoDaiAuthProvider = it.dai?.daiApto ?: -1
                val daiApiKey = it.dai?.daiApiKey.orEmpty()
                val eventUseDai = it.useDai ?: false
                val eventNetwork = it.network.orEmpty()
                val eventAuthProvider = normalizeAuthProviders(videoDto.authentication)

                LiveItem(
                    0,
                    daiApiKey,
                    daiAssetKey,
                    "",
                    daiTagServerUrl,
                    excoDaiAuthProvider,
                    eventUseDai,
                    false,
                    "",
                    shortTitle,
                    prefixTitle,
                    "",
                    eventStreamUrl,
                    videoId,
                    trackingId,
                    imageUrl,
                    false,
                    false,
                    0,
                    eventAuthProvider.toMutableList(),
                    eventNetwork,
                    videoType,
                    "",
                    0L,
                    "",
                    "",
                    null,
                    null,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "live",
                    false,
                    "",
                    null
                )
            }

            transItem.preEventVideo = videoItem
            // A missing subtitle stores "", not null.
            transItem.postEventVideoId = videoDto.event!!.subtitle.orEmpty()

            if (eventName == "pre") {
                // A "pre" event with no usable start time keeps the status "pre".
                if (startTime < 1) {
                    return
                } else if (startTime < System.currentTimeMillis().toScheduleTimestamp()) {
                    transItem.eventStatus = "active"
                }
            } else if (eventName == "upcoming") {
                transItem.eventStatus = eventName
            }
        }
    }

    /**
     * The type is normalized so that a null type and "openhls" both become "", and both pass the
     * allow list.
     */
    protected fun videoType(videoDto: Video) = videoDto.playback.normalizeType()

    /**
     * Lowercases a playback type; null and "openhls" become "".
     */
    protected fun String?.normalizeType(): String = when (val lowerType = this?.lowercase(Locale.ROOT)) {
        null, "openhls" -> ""
        else -> lowerType
    }

    protected fun resizeUrl(url: String?) =
        if (url.isNullOrEmpty()) "" else "resize://$url"

    /**
     * Restricted items may lack a url, because playback for them is resolved with the auth tags.
     */
    protected fun isValidDvr(dvr: DvrSegmentItem): Boolean {
        // Unrestricted items need a url
        if (!dvr.isRestricted && dvr.url.isNullOrEmpty()) {
            return false
        }

        // Only allowed playback types
        if (!isAllowedType(dvr.playbackType)) {
            return false
        }

        return true
    }

    /**
     * Applies three rejections in order: unrestricted non-DVR live-linear items with no url and no
     * type, disallowed playback types, and highlight layouts without highlight data.
     */
    protected fun isValidLive(live: LiveItem, channel: Channel): Boolean {

        // Drop unrestricted live-linear items that have neither a url nor a playback type
        if (!live.isDvr && !live.isRestricted && live.url.isBlank() && live.playbackType.isBlank() && live.classification == "live-linear") {
            return false
        }

        // Only allowed playback types
        if (!isAllowedType(live.playbackType)) {
            return false
        }

        // Highlight layouts need highlight data
        if (channel.layout.isHighlightType() && live.highlights == null) {
            return false
        }

        return true
    }

    /**
     * Rejects unrestricted items without a url and items with a disallowed playback type. Under a
     * highlight layout it also rejects items with no highlights.
     */
    protected fun isValidVod(vod: VodItem, channel: Channel): Boolean {

        // Unrestricted items need a url
        if (!vod.isRestricted && vod.url.isNullOrEmpty()) {
            return false
        }

        // Only allowed playback types
        if (!isAllowedType(vod.playbackType)) {
            return false
        }

        // This holds when applyHighlights found no game for the properties value.
        if (channel.layout.isHighlightType() && vod.highlights == null) {
            return false
        }

        return true
    }

    /**
     * A null playback type or a missing source gives "".
     */
    protected fun streamUrl(videoDto: Video) =
        (if (videoDto.playback.orEmpty()
                .equals("fullDRM", ignoreCase = true)
        ) videoDto.sources?.dash?.url else videoDto.sources?.hls?.url).orEmpty()

    protected fun channelImageUrl(channel: Channel, image: Image?): String {
        // The when subject is the fixed string, so the branch is taken only when channel.layout
        // equals "oneacross" exactly, case included.
        return when ("oneacross") {
            channel.layout -> oneAcrossImageUrl(image)
            else -> normalImageUrl(image)
        }
    }

    protected fun oneAcrossImageUrl(image: Image?): String {
        return resizeUrl(image?.baseImage16X5)
    }

    protected fun normalImageUrl(image: Image?): String {
        return resizeUrl(image?.baseImage16X9)
    }

    /**
     * Live network art always uses the 16x9 image, whatever the channel layout.
     */
    private fun imageUrl(image: Image?): String {
        return normalImageUrl(image)
    }

    /**
     * The empty string admits videos with no playback type.
     */
    private val allowedTypes = listOf(
        "",
        "openhls",
        "syncbak",
        "hls_encryption",
        "fulldrm",
        "dmadaioptin"
    )

    /**
     * Null gives "", and other input is lowercased with the root locale.
     */
    protected fun lowerOrEmpty(input: String?): String = input?.lowercase(Locale.ROOT).orEmpty()

    /**
     * Ranks a type without regard to case: "HERO" gives 5 and "dvr" gives 3. Null, unknown types,
     * "playlist" and "promo" all give 0.
     */
    protected fun typeRank(type: String?): Int = when (type?.lowercase(Locale.US)) {
        "hero" -> 5
        "dvr" -> 3
        "event" -> 1
        "playlist", "promo" -> 0
        else -> 0
    }

    /**
     * Fallback table from league id to short league name, used only when the game carries no
     * league name itself.
     */
    private val leagueNames = mapOf(
        "52" to "MLB",
        "53" to "MLS",
        "54" to "NBA",
        "56" to "NCAAF",
        "55" to "NCAAB",
        "58" to "NCAAW",
        "59" to "NFL",
        "60" to "NHL",
        "73" to "WNBA",
        "64" to "PGA",
        "1236988" to "EPL",
        "1236989" to "BUND",
        "1236990" to "FRAN",
        "1236991" to "HOLL",
        "1236992" to "LIGA",
        "1236993" to "SERI",
        "1236994" to "CHLG",
        "2227253" to "UEFA",
        "2227254" to "SCOT",
        "2227255" to "BRAZ",
        "2227256" to "ARGE",
        "2227257" to "FMF",
        "3117101" to "NWSL",
        "3117102" to "CNCFWCQF"
    )
}
