package com.caldelin.cnbbusinesslogic.items.base

enum class CNBViewType_FLAGS(val value: Long) {
    with_hero(1L),
    with_list(2L),
    with_branding(4L),
    with_background(8L),
    is_123grid(16L),
    is_23grid(32L);

    companion object {
        /**
         * Flags must stay below 256 so they never overlap the main bits, which start at 512.
         */
        val flagsBitRange = 0x000000FFL // 255

        /**
         * Easily create a CNBViewType_FLAGS instance from any given string
         *
         * @param {String) to generate CNBViewType_FLAGS by text representation
         */
        fun safeValueOf(str: String): CNBViewType_FLAGS? {
            // Names are matched exactly and case-sensitively against the constant names.
            values().forEach {
                if (it.name == str) {
                    return it;
                }
            }

            return null;
        }
    }
}
