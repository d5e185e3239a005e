package com.renvivex.commonui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renvivex.commonui.di.injector.CommonUiComponentProvider

class VersionTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * The application object must implement CommonUiComponentProvider, otherwise this cast throws
     * ClassCastException.
     */
    private val buildInfo = (context.applicationContext as CommonUiComponentProvider).component.getBuildInfo()

    init {
        text = buildInfo.version
    }
}
