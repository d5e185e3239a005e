/*
 * Navigation states, where every value except initial's zero is a distinct power of two, so values
 * can serve as bit flags.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

internal enum class CNBNaviState(val value: Int) {

    initial(0),

    determiningFlow(1),

    gotoTopLevelPage(1 shl 1),
    gotoNewPage(1 shl 2),
    gotoPrevPage(1 shl 3),

    checkIfFeedNeedToBeUpdated((1 shl 4)),
    playVideo(1 shl 5),

    error((1 shl 6)),
    finished((1 shl 7)),
}
