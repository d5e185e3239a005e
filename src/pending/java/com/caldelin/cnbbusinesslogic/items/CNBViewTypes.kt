/*
 * Extension helpers treat a CNBViewType's integer value as a bit set made of main bits and flag
 * bits, split apart by the masks mainBitRange and flagsBitRange. getViewTypeByString builds such a
 * value from text: it looks up the main type, ORs in every flag it recognises, and converts the
 * result back with CNBViewType.getViewType. isValidViewTypeForOtt checks a type by name against a
 * fixed list of allowed types.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.utils.CNBLog

fun CNBViewType.hasFlag(flag: CNBViewType_FLAGS): Boolean {
    // This is a subset test, so every bit of the flag must be set. For example, value 0b1011 with
    // flag 0b0011 gives true, and with flag 0b0100 gives false.
    return value.and(flag.value) == flag.value
}

fun CNBViewType.hasMain(main: CNBViewType_MAIN): Boolean {
    // This uses the same subset test, so a main value whose bits lie inside another main value's
    // bits also matches that type.
    return value.and(main.value) == main.value
}

fun CNBViewType.getMainBitwiseValue() = value.and(CNBViewType_MAIN.mainBitRange)
fun CNBViewType.getFlagBitwiseValue() = value.and(CNBViewType_FLAGS.flagsBitRange)

fun CNBViewType.isVideoShelf(): Boolean {
    return hasMain(CNBViewType_MAIN.video_shelf)
}

fun CNBViewType.isList(): Boolean {
    return (hasMain(CNBViewType_MAIN.playlist)
            || hasMain(CNBViewType_MAIN.list))
}

fun isValidViewTypeForOtt(viewType: CNBViewType): Boolean {
    CNBLog.printLog("isValidViewTypeForOtt viewType ${viewType}")
    // Types are matched by name, and any name not listed returns false.
    return when (viewType.name) {
        CNBViewType.list.name -> true
        CNBViewType.playlist.name -> true
        CNBViewType.list_grid.name -> true
        CNBViewType.list_grid_with_hero.name -> true
        CNBViewType.ott_playlist.name -> true
        CNBViewType.ott_shows.name -> true
        CNBViewType.ott_playlist_sponsored.name -> true
        CNBViewType.ott_shows_sponsored.name -> true
        CNBViewType.ott_vod_row.name -> true
        CNBViewType.ott_live_row.name -> true
        CNBViewType.ott_banner.name -> true
        CNBViewType.ott_live_page.name -> true
        CNBViewType.video_shelf.name -> true
        CNBViewType.video_shelf_with_hero.name -> true
        CNBViewType.video_shelf_with_branding.name -> true
        CNBViewType.rem.name -> true
        else -> false
    }
}

fun getViewTypeByString(mainViewType: String, flags: List<String?>?): CNBViewType {
    CNBLog.printLog("getViewTypeByString getViewTypeByString $mainViewType")
    // An unrecognised main string returns unknown at once, and the flags are never read.
    val main = CNBViewType_MAIN.safeValueOf(mainViewType) ?: return CNBViewType.unknown.apply {
        CNBLog.printLog("getViewTypeByString CNBViewType.getViewType = unknown")
    }

    // Combine the main bits with every known flag; "limit_" entries are not view type flags
    var flag = 0
    // A null list adds no flags. Repeated flags change nothing, because OR gives the same result
    // twice.
    flags?.forEach { topic ->
        if (topic == null) {
            return@forEach
        }

        // This is a substring check, so a name with "limit_" anywhere in it is skipped.
        if (topic.contains("limit_")) {
            return@forEach
        }

        // Names that CNBViewType_FLAGS does not recognise are skipped quietly.
        val found = CNBViewType_FLAGS.safeValueOf(topic)
            ?: return@forEach
        flag = flag.or(found.value)
    }

    CNBLog.printLog("getViewTypeByString CNBViewType.getViewType =  ${CNBViewType.getViewType(main.value.or(flag))}")
    return CNBViewType.getViewType(main.value.or(flag))
}
