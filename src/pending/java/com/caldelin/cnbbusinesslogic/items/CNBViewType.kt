/*
 * Maps integer view-type codes to named layouts. Each code joins main bits from CNBViewType_MAIN
 * with optional flag bits from CNBViewType_FLAGS using bitwise or. getViewType first looks for an
 * entry whose code equals the input exactly. If none does, it splits the input into main and flag
 * parts and returns the first entry, in declaration order, whose main part equals the input's and
 * whose flags are all set in the input. When nothing fits, it returns unknown.
 */
package com.caldelin.cnbbusinesslogic.items

enum class CNBViewType(val value: Int) {
    unknown(0),
    video_shelf_with_hero(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_hero.value),
    video_shelf_with_branding(CNBViewType_MAIN.video_shelf.value or CNBViewType_FLAGS.with_branding.value),
    video_shelf(CNBViewType_MAIN.video_shelf.value),
    list_river(CNBViewType_MAIN.list_river.value),
    list_stack(CNBViewType_MAIN.list_stack.value),
    /**
     * On the same main value, entries with more flags are declared before those with fewer. The
     * fallback loop returns the first match, so reordering would let a broader entry such as
     * list_grid claim codes meant for list_grid_with_hero.
     */
    list_grid_with_hero_with_list_with_background(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value or CNBViewType_FLAGS.with_list.value or CNBViewType_FLAGS.with_background.value),
    list_grid_with_hero_with_list(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value or CNBViewType_FLAGS.with_list.value),
    list_grid_with_hero(CNBViewType_MAIN.list_grid.value or CNBViewType_FLAGS.with_hero.value),
    list_grid(CNBViewType_MAIN.list_grid.value),
    icon_grid(CNBViewType_MAIN.icon_grid.value),
    pullquote(CNBViewType_MAIN.pullquote.value),
    playlist(CNBViewType_MAIN.playlist.value),
    list(CNBViewType_MAIN.list.value),
    ott_shows(CNBViewType_MAIN.ott_shows.value),
    ott_live_page(CNBViewType_MAIN.ott_live_page.value),
    ott_banner(CNBViewType_MAIN.ott_banner.value),
    ott_vod_row(CNBViewType_MAIN.ott_vod_row.value),
    ott_live_row(CNBViewType_MAIN.ott_live_row.value);

    companion object {
        fun getViewType(value: Int): CNBViewType {
            // handle special situations/values
            if (value == video_shelf_with_hero.value) {
                return video_shelf_with_hero
            }
            if (value == video_shelf_with_branding.value) {
                return video_shelf_with_branding
            }
            if (value == video_shelf.value) {
                return video_shelf
            }
            if (value == list_river.value) {
                return list_river
            }
            if (value == list_stack.value) {
                return list_stack
            }
            if (value == list_grid_with_hero_with_list_with_background.value) {
                return list_grid_with_hero_with_list_with_background
            }
            if (value == list_grid_with_hero_with_list.value) {
                return list_grid_with_hero_with_list
            }
            if (value == list_grid_with_hero.value) {
                return list_grid_with_hero
            }
            if (value == list_grid.value) {
                return list_grid
            }
            if (value == icon_grid.value) {
                return icon_grid
            }
            if (value == pullquote.value) {
                return pullquote
            }
            if (value == playlist.value) {
                return playlist
            }
            if (value == list.value) {
                return list
            }
            if (value == ott_shows.value) {
                return ott_shows
            }
            if (value == ott_live_page.value) {
                return ott_live_page
            }
            if (value == ott_banner.value) {
                return ott_banner
            }
            if (value == ott_vod_row.value) {
                return ott_vod_row
            }
            if (value == ott_live_row.value) {
                return ott_live_row
            }
            // figure out which main/flag values we have
            val mainBits = CNBViewType_MAIN.getMainBitRange() and value
            val flagBits = value and CNBViewType_FLAGS.getFlagsBitRange()
            for (viewType in values()) {
                val viewTypeMain = getMainBitwiseValue(viewType)
                if (mainBits == viewTypeMain) {
                    // main values match, check flags
                    val viewTypeFlags = getFlagBitwiseValue(viewType)
                    // This is a subset test: extra flag bits in the input are allowed, but every
                    // flag the entry needs must be set. For a code with list_grid's main bits plus
                    // with_hero and a flag no entry uses, the two entries that also need with_list
                    // fail, and list_grid_with_hero is returned.
                    if (flagBits and viewTypeFlags == viewTypeFlags) {
                        // flag values match too
                        return viewType
                    }
                }
            }
            // Reached when no entry's main part matches, or no matching entry's flags are all
            // present.
            return unknown
        }
    }
}
