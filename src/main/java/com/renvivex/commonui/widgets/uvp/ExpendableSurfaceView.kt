/*
 * Builds a SurfaceView on a ViewContextWrapper and registers itself through ActionNotifier using
 * the unwrapped constructor context. When the observed lifecycle is destroyed, it removes itself
 * from its parent; unlike a layout, it has no children to clear.
 */
package com.renvivex.commonui.widgets.uvp

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.context.ViewContextWrapper
import app.time.ActionNotifier

class ExpendableSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(ViewContextWrapper(context), attrs, defStyleAttr), DefaultLifecycleObserver {

    init {
        ActionNotifier.addLifecycleObserver(context, this)
    }

    /**
     * Lifecycle callback, detaches this view from its parent
     */
    override fun onDestroy(owner: LifecycleOwner) {
        (parent as? ViewGroup)?.removeView(this)
    }
}
