/*
 * Enumerates the twelve stages of mobile page navigation, from initial through requesting, loading
 * and rendering to error or finished.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

enum class CNBMobileNaviState {
    initial,
    determiningFlow,
    instantiatePage,
    requesting,
    loaded,
    loadingOnWebView,
    renderVideoView,
    renderOnNativeView,
    renderOnWebView,
    feedFailError,
    error,
    finished
}
