package com.caldelin.cnbbusinesslogic.items.base

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE

/**
 * Simple class which represent all possible view types
 * for viewAll (all possible content items in CNB mobile)
 */

enum class CNBViewType(val value: Long) {
    /**
     * Each value is one main bit from CNBViewType_MAIN ORed with flag bits from the low byte, e.g.
     * list_grid with hero and list is 512 or 1 or 2 = 515.
     */
    list_grid_with_hero_with_list_with_background(
        CNBViewType_MAIN.list_grid.value or
            CNBViewType_FLAGS.with_hero.value or
            CNBViewType_FLAGS.with_list.value or
            CNBViewType_FLAGS.with_background.value,
    ),

    list_grid_with_hero_with_list(
        CNBViewType_MAIN.list_grid.value or
            CNBViewType_FLAGS.with_hero.value or
            CNBViewType_FLAGS.with_list.value,
    ),

    list_grid_with_hero(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value),

    list_grid_with_branding(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_branding.value),

    list_grid_is_23grid_with_branding_with_hero(
        CNBViewType_MAIN.list_grid.value or
            CNBViewType_FLAGS.is_23grid.value or
            CNBViewType_FLAGS.with_branding.value or
            CNBViewType_FLAGS.with_hero.value,
    ),

    list_grid(CNBViewType_MAIN.list_grid.value),

    list_grid_is_123grid(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.is_123grid.value),

    list_river_with_hero(CNBViewType_MAIN.list_river.value or CNBViewType_FLAGS.with_hero.value),

    list_river(CNBViewType_MAIN.list_river.value),

    list_stack(CNBViewType_MAIN.list_stack.value),

    icon_grid(CNBViewType_MAIN.icon_grid.value),

    video_shelf_with_hero(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_hero.value),

    video_shelf_with_branding(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_branding.value),

    video_shelf(CNBViewType_MAIN.video_shelf.value),

    pullquote(CNBViewType_MAIN.pullquote.value),

    playlist(CNBViewType_MAIN.playlist.value),

    list(CNBViewType_MAIN.list.value),

    ott_shows(CNBViewType_MAIN.ott_shows.value),

    ott_live_page(CNBViewType_MAIN.ott_live_page.value),

    ott_banner(CNBViewType_MAIN.ott_banner.value),

    ott_vod_row(CNBViewType_MAIN.ott_vod_row.value),

    ott_live_row(CNBViewType_MAIN.ott_live_row.value),

    ott_playlist(CNBViewType_MAIN.ott_playlist.value),

    ott_live_row_tall(CNBViewType_MAIN.ott_live_row_tall.value),

    bulk_iframe(CNBViewType_MAIN.bulk_iframe.value),

    list_live_channel_shelf(CNBViewType_MAIN.list_live_channel_shelf.value),

    bulk_component(CNBViewType_MAIN.bulk_component.value);

    companion object {

        /**
         * getViewType returns a single CNBViewType that is composed
         * of a [mainBitwiseValue] and any number of [flagBitwiseValue],
         * that are related to a certain [value]
         * Note: This does not take into account the rules
         * of a certain page(s) based on template
         */

        fun getViewType(value: Long): CNBViewType? {
            // Get all the possible view types
            val allViewTypes = values()

            // Try to find a direct match
            allViewTypes.forEach { viewType ->
                if (viewType.value == value) {
                    // An exact match wins first, so a value carrying all four list_grid flags
                    // resolves to the fullest combination and not a subset.
                    return viewType
                }
            }

            // If we didn't find a direct match, we try to find a result by "intersecting"
            // main and flag bits; check comments below for more details

            // Extract the "main" bits and the "flag" bits from @param {value}
            val mainBits = CNBViewType_MAIN.mainBitRange and value
            // Bits outside both ranges are dropped, so unknown flags in the low byte still reach
            // the subset match below.
            val flagBits = CNBViewType_FLAGS.flagsBitRange and value

            // Loop through all view types and check each one for a matching "main" value
            // with the @param {value} "main" bits, but also check that all "flag bits" of the
            // view type match the @param {value} "flag" bits
            allViewTypes.forEach { viewType ->
                if (mainBits == viewType.mainBitwiseValue) {
                    // The view type's flags must be a subset of the requested flags; extra
                    // requested flags are ignored. Enum order decides which subset wins, e.g. 512
                    // or 1 or 4 (hero and branding) matches list_grid_with_hero before
                    // list_grid_with_branding.
                    if (flagBits and viewType.flagBitwiseValue == viewType.flagBitwiseValue) {
                        return viewType
                    }
                }
            }
            // Null means no view type has this main bit with a fitting flag subset.
            return null
        }

        fun getViewTypeByString(mainViewType: String, flags: List<String?>?): CNBViewType? {
            val main = CNBViewType_MAIN.safeValueOf(mainViewType)
            if (main == null) {
                return null
            }
            var value = main.value
            if (flags != null) {
                for (flag in flags) {
                    if (flag != null) {
                        // Flags containing "limit_" are skipped because they carry no view bit;
                        // unknown flag names are also ignored rather than failing.
                        if (!flag.contains("limit_")) {
                            val flagValue = CNBViewType_FLAGS.safeValueOf(flag)
                            if (flagValue != null) {
                                value = value or flagValue.value
                            }
                        }
                    }
                }
            }

            // Retrieve matching view type for current view types values sequence
            var result = getViewType(value)
            if (result != null) {
                // check if viewType supported by Platform
                if (!result.isValidViewTypeByPlatform(CNBSettings.platformType)) {
                    // A view type valid for the value but not for the current platform is treated
                    // the same as an unknown one.
                    result = null
                }
            }
            return result
        }

        fun getViewTypeByString(view: String): CNBViewType? {
            // Without flags the value is a single main bit, so only a view type with no flags can
            // match exactly, and list_grid is found directly rather than by subset.
            val main = CNBViewType_MAIN.safeValueOf(view) ?: return null
            var value = main.value
            var result = getViewType(value)
            if (result != null) {
                if (!result.isValidViewTypeByPlatform(CNBSettings.platformType)) {
                    result = null
                }
            }
            return result
        }
    }

    /**
     * Checks if a certain view type can be applied for a certain platforn.
     *
     * @param {platform} The platform the check the [viewType] against
     */

    private fun isValidViewTypeByPlatform(platform: CNB_PLATFORM_TYPE): Boolean {
        // Both platforms list every constant, so a new view type must be assigned to mobile and
        // ott here before it compiles.
        when (platform) {
            CNB_PLATFORM_TYPE.mobile -> return when (this) {
                list_grid_with_hero_with_list_with_background -> true
                list_grid_with_hero_with_list -> true
                list_grid_with_hero -> true
                list_grid_with_branding -> true
                list_grid_is_23grid_with_branding_with_hero -> true
                list_grid -> true
                list_grid_is_123grid -> true
                list_river_with_hero -> true
                list_river -> true
                list_stack -> true
                icon_grid -> true
                video_shelf_with_hero -> true
                video_shelf_with_branding -> true
                video_shelf -> true
                pullquote -> true
                playlist -> false
                list -> false
                ott_shows -> false
                ott_live_page -> false
                ott_banner -> false
                ott_vod_row -> false
                ott_live_row -> false
                ott_playlist -> false
                ott_live_row_tall -> false
                bulk_iframe -> true
                list_live_channel_shelf -> true
                bulk_component -> true
            }
            CNB_PLATFORM_TYPE.ott -> return when (this) {
                list_grid_with_hero_with_list_with_background -> false
                list_grid_with_hero_with_list -> false
                list_grid_with_hero -> false
                list_grid_with_branding -> false
                list_grid_is_23grid_with_branding_with_hero -> false
                list_grid -> true
                list_grid_is_123grid -> false
                list_river_with_hero -> false
                list_river -> true
                list_stack -> false
                icon_grid -> false
                video_shelf_with_hero -> true
                video_shelf_with_branding -> true
                video_shelf -> true
                pullquote -> false
                playlist -> false
                list -> true
                ott_shows -> true
                ott_live_page -> true
                ott_banner -> true
                ott_vod_row -> true
                ott_live_row -> true
                ott_playlist -> true
                ott_live_row_tall -> true
                bulk_iframe -> false
                list_live_channel_shelf -> false
                bulk_component -> false
            }
        }
    }

    fun hasFlag(flag: CNBViewType_FLAGS): Boolean {
        // True only when every bit of the flag is set; flags are single bits so this is a plain
        // bit test.
        return this.value and flag.value == flag.value
    }

    fun hasMain(main: CNBViewType_MAIN): Boolean {
        return this.value and main.value == main.value
    }

    /**
     * Extract the main bits from the total value
     */
    val mainBitwiseValue: Long
        get() = value and CNBViewType_MAIN.mainBitRange

    /**
     * Extract the flags bits from the total value
     */
    val flagBitwiseValue: Long
        get() = value and CNBViewType_FLAGS.flagsBitRange

    /**
     * Easily check whether the current [CNBViewType] has ita "main"
     * part as video_shelf
     */
    fun isVideoShelf(): Boolean {
        // Matches any video_shelf variant, with or without hero or branding flags.
        return this.hasMain(CNBViewType_MAIN.video_shelf)
    }

    /**
     *  Whether the view-all api endpoint should be skipped for this view type.
     */

    fun shouldSuppressViewAllApiEndpoint(): Boolean {
        // Only the live channel shelf skips the view-all endpoint; every other type keeps it.
        return this == list_live_channel_shelf
    }
}
