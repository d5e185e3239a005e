/*
 * Shows a small centred text label with fixed padding, font, size and colour, and a background
 * picked by an integer mode. The constructor applies the text styling first. When XML attributes
 * are present, it then reads the mode attribute, and the mode setter applies the matching
 * background drawable. A Flag built with null attrs keeps mode null and gets no background from
 * this class until mode is assigned.
 */
package com.renvivex.commonui.widgets.dg

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.resources2.BackgroundDrawableIds
import app.resources2.ColorIds
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources2.FlagStyleableIds

@SuppressLint("AppCompatCustomView")
class Flag(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * These are the mode values the setter matches; any other value, null included, falls through
     * to the default background.
     */
    companion object {
        const val MODE_AIRING_LIVE = 1
        const val MODE_SUBSCRIPTION_ONLY = 2
        const val MODE_AIRING_SOON = 3
        const val MODE_FINAL_GAME = 5
    }

    init {
        applyDefaults()
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                FlagStyleableIds.flagAttrs,
                0,
                0
            )
            // When the attribute is absent, MODE_SUBSCRIPTION_ONLY is used, and it maps to the
            // default background.
            mode = typedArray.getInt(FlagStyleableIds.flagModeAttr, MODE_SUBSCRIPTION_ONLY)
            typedArray.recycle()
        }

    }

    private fun applyDefaults() {
        includeFontPadding = false
        setPadding(
            resources.getDimensionPixelSize(DimenIds.flagPaddingHorizontal),
            resources.getDimensionPixelSize(DimenIds.flagPaddingVertical),
            resources.getDimensionPixelSize(DimenIds.flagPaddingHorizontal),
            resources.getDimensionPixelSize(DimenIds.flagPaddingVertical)
        )
        typeface = ResourcesCompat.getFont(context, DrawableIds.flagFont)
        // The size is passed as raw pixels because getDimension has already converted the resource
        // to px; passing it in another unit would scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenIds.flagTextSize))
        setTextColor(ResourcesCompat.getColor(resources, ColorIds.flagTextColor, null))
        letterSpacing = 0f
        gravity = Gravity.CENTER
        setLineSpacing(-4f,1f)
    }

    var mode: Int? = null
    set(value) {
        background = ResourcesCompat.getDrawable(
            resources,
            when (value) {
                MODE_AIRING_LIVE -> BackgroundDrawableIds.flagBackgroundAiringLive
                MODE_AIRING_SOON -> BackgroundDrawableIds.flagBackgroundAiringSoon
                MODE_FINAL_GAME -> BackgroundDrawableIds.flagBackgroundFinalGame
                else -> BackgroundDrawableIds.flagBackgroundDefault
            },
            null
        )
        // The drawable is swapped before the field is stored, so mode only ever holds a value
        // whose background is already applied.
        field = value
    }
}
