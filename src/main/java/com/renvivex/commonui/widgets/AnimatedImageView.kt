/*
 * Runs an animated vector drawable only while the view is attached and shown, and loops it by
 * restarting it each time it ends. A drawable named in the XML attribute is kept aside and
 * installed 250 ms after the first start, then the field is cleared. Later starts and stops act on
 * whatever current drawable is Animatable. Attach, detach and visibility callbacks decide between
 * start and stop, and the actual start or stop is posted to the view's message queue.
 */
package com.renvivex.commonui.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Trace
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.resources2.StyleableIds

/**
 * A simple ImageView that starts an animation as soon as it's visible.
 * It listens to visibility change events to start/stop animations properly.
 */
class AnimatedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {
    /**
     * Pending drawable from the XML attribute. It is non-null only until the first startAnimation
     * takes it.
     */
    private var animatedDrawable: AnimatedVectorDrawableCompat? = null

    init {
        if (attrs != null) {
            val a: TypedArray = getContext().obtainStyledAttributes(
                attrs,
                StyleableIds.AnimatedImageView,
                0,
                0
            )
            // The drawable is loaded only when the attribute is present, so the fallback id 0 is
            // never used.
            if (a.hasValue(StyleableIds.animatedVectorDrawable)) {
                animatedDrawable = loadAnimatedDrawable(
                    a.getResourceId(
                        StyleableIds.animatedVectorDrawable,
                        0
                    )
                )
            }
            // The TypedArray must be recycled once the value has been read.
            a.recycle()
        }
    }

    private fun loadAnimatedDrawable(drawableId: Int): AnimatedVectorDrawableCompat? {
        val drawable = AnimatedVectorDrawableCompat.create(context, drawableId)
        // Each time the animation ends, it restarts only if the view is still attached and shown.
        // Once the view is hidden, the loop stops after the current cycle.
        drawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(poincare: Drawable?) {
                super.onAnimationEnd(poincare)
                if (isAttachedToWindow && isShown) {
                    drawable.start()
                }
            }
        })
        return drawable
    }

    private fun startAnimation() {
        Trace.beginSection("AIV-startAnim")
        try {
            // The field is cleared before posting, so further start calls during the 250 ms delay
            // go to the else branch instead of installing the drawable again.
            animatedDrawable?.let {
                animatedDrawable = null
                postDelayed({
                    setImageDrawable(it)
                    it.start()
                }, 250)
            } ?: run {
                // The running check is made now, but the start is posted. Only an Animatable that
                // is not already running is started.
                drawable?.takeIf { it is Animatable && !it.isRunning }?.let {
                    post {
                        (it as Animatable).start()
                    }
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    private fun stopAnimation() {
        Trace.beginSection("AIV-stopAnim")
        try {
            // Only a running Animatable is stopped, and the stop is posted like the start.
            drawable?.takeIf { it is Animatable && it.isRunning }?.let {
                post {
                    (it as Animatable).stop()
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Attaching while hidden starts nothing; onVisibilityChanged starts the animation once the
        // view becomes shown.
        if (isShown) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        Trace.beginSection("AIV-visChanged")
        try {
            super.onVisibilityChanged(changedView, visibility)
            // isShown checks the whole ancestor chain, so a visibility change on any ancestor
            // (changedView) also starts or stops this view.
            if (isShown) {
                startAnimation()
            } else {
                stopAnimation()
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * The image is replaced and started at once, with no delay and no visibility check. Restarts
     * after the first cycle still depend on the end callback's attached-and-shown guard.
     */
    fun setAnimatedVectorDrawable(drawableId: Int) {
        val drawable = loadAnimatedDrawable(drawableId)
        setImageDrawable(drawable)
        drawable?.start()
    }
}
