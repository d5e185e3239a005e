/*
 * Fades the SummaryStub root in or out with a duration of 200, cancelling the opposite fade first.
 * The animators are created lazily, so the stub inflates on the first show or hide.
 */
package com.renvivex.commonui.widgets

class SummaryStubAnimator(summaryStubProxy: SummaryStub) {
    private val showAnimator by lazy { FadeInAnimator(summaryStubProxy.rootLayout) }
    private val hideAnimator by lazy { FadeOutAnimator(summaryStubProxy.rootLayout) }

    fun show() {
        hideAnimator.cancelFade()
        showAnimator.startFadeIn(200)
    }

    fun hide() {
        showAnimator.cancelFade()
        hideAnimator.startFadeOut(200)
    }
}
