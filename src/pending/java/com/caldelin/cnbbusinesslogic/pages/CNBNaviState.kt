/*
 * Lists the states a page navigation can be in, including the terminal states error and finished.
 */
package com.caldelin.cnbbusinesslogic.pages

enum class CNBNaviState {
    initial,
    determiningFlow,
    gotoNewPage,
    gotoPrevPage,
    checkIfFeedNeedToBeUpdated,
    playVideo,
    error,
    finished
}
