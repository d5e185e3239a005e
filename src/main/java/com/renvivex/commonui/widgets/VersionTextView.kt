package com.renvivex.commonui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.di2.ComponentProvider

class VersionTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * The application object must implement ComponentProvider, otherwise this cast throws
     * ClassCastException.
     */
    private val buildInfo = (context.applicationContext as ComponentProvider).component.getBuildInfo()

    init {
        text = buildInfo.version
    }
}
