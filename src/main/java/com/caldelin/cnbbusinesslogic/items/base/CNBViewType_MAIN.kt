package com.caldelin.cnbbusinesslogic.items.base

/*
 *  type of view for content in section
 */

enum class CNBViewType_MAIN(val value: Long) {

    /**
     * MAIN viewTypes.
     * Their combinations with flags are configured in CNBViewType class
     */

    list_grid(0x00000200), // 512
    /**
     * Each main type is a single bit of 512 or above, so mainBitRange isolates it and the low byte
     * is left for flags.
     */
    list_river(0x00000400), // 1024
    list_stack(0x00000800), // 2048
    icon_grid(0x00001000), // 4096
    video_shelf(0x00002000), // 8192
    pullquote(0x00004000), // 16384
    playlist(0x00008000), // 32768
    list(0x00010000), // 65536
    ott_shows(0x00020000), // 131072
    ott_live_page(0x00040000), // 262144
    ott_banner(0x00080000), // 524288
    ott_vod_row(0x00100000), // 1048576
    ott_live_row(0x00200000), // 2097152
    ott_playlist(0x00400000), // 4194304
    bulk_iframe(0x00800000), // 8388608
    list_live_channel_shelf(0x01000000), // 16777216
    bulk_component(0x02000000), // 33554432
    ott_live_row_tall(0x04000000); // 67108864

    companion object {

        /*
            Help to take only "main" part of viewType and ignore all flags
        */

        val mainBitRange = 0xFFFFFF00L // 4294967040

        /**
         * Easily create a CNBViewType_MAIN instance from any given string
         *
         * @param {String) to generate CNBViewType_MAIN by text representation
         */
        fun safeValueOf(str: String): CNBViewType_MAIN? {
            // Map `rem` to `playlist`
            if (str == "rem") {
                // "rem" is an alias checked before the name lookup, so it always maps to playlist.
                return playlist;
            }

            // strip the "_sponsored" suffix and return the regular main type
            var parsedViewTypeString = str;
            if (str != null && str.endsWith("_sponsored")){
                // A sponsored variant maps to its plain main type, e.g. "video_shelf_sponsored"
                // gives video_shelf; the sponsored state itself is not kept.
                parsedViewTypeString = str.removeSuffix("_sponsored");
            }

            values().forEach {
                if (it.name == parsedViewTypeString) {
                    return it;
                }
            }

            // Unknown names return null, which makes both getViewTypeByString overloads return
            // null.
            return null;
        }
    }
}
