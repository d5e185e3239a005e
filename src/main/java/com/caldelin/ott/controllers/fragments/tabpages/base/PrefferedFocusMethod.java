/*
 * Lists the triggers by which a tab page focus request is made.
 */
package com.caldelin.ott.controllers.fragments.tabpages.base;

public enum PrefferedFocusMethod {
    byPrevPage,
    byDPadKeyBack,
    byDPadKeyDown,
    byClickingItem,
    byCompleteLoadContents,
    byDefault
}
