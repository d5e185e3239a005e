/*
 * Builds a FrameLayout on a ViewContextWrapper around the given context and hands itself to
 * ActionNotifier.addLifecycleObserver. When the observed lifecycle is destroyed, it removes its
 * children and then removes itself from its parent.
 */
package com.renvivex.commonui.widgets.uvp

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.context.ViewContextWrapper
import app.time.ActionNotifier

class ExpendableFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ViewContextWrapper(context), attrs, defStyleAttr), DefaultLifecycleObserver {

    init {
        // Here context is the constructor parameter, not the wrapped view context.
        ActionNotifier.addLifecycleObserver(context, this)
    }


    /**
     * Lifecycle callback, clears the children and detaches this view from its parent
     */
    override fun onDestroy(owner: LifecycleOwner) {
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
    }
}
