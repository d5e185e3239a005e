/*
 * Compound view that inflates its own layout and exposes a title, when text, description,
 * background image and one action button. Dismissal is left to whatever onDismiss the owner
 * assigns.
 */
package com.renvivex.commonui.dialog.deeplink

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ResizedImageUrl
import app.resources2.LayoutIds
import app.resources2.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DeeplinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var imageUrl: ResizedImageUrl? = null
        set(value) {
            field = value

            if (value != null) {
                // The height is known only after layout. When the image view is already measured,
                // the URL asks for that height; otherwise the URL keeps its own. Null only clears
                // the field and leaves the shown image in place.
                if (backgroundImage.height > 0) {
                    value.height = backgroundImage.height
                }
                // DiskCacheStrategy.ALL keeps both the fetched data and the resized data on disk.
                Glide.with(context).load(value.toUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage)
            }
        }
    /**
     * A no-op by default, so dismiss does nothing until a caller assigns it; the view never
     * removes itself.
     */
    var onDismiss: () -> Unit = {}

    /**
     * Lazy, so the lookup happens after init has inflated the layout; the !! throws if the id is
     * missing.
     */
    private val titleView: TextView by lazy { findViewById<TextView>(ViewIds.title)!! }
    private val whenView: TextView by lazy { findViewById<TextView>(ViewIds.whenText)!! }
    private val descriptionView: TextView by lazy { findViewById<TextView>(ViewIds.description)!! }
    private val backgroundImage: ImageView by lazy { findViewById<ImageView>(ViewIds.backgroundImage)!! }
    private val actionButton: Button by lazy { findViewById<Button>(ViewIds.actionButton)!! }

    init {
        View.inflate(context, LayoutIds.deeplinkView, this)
    }

    fun dismiss() {
        onDismiss()
    }

    var description: CharSequence?
        get() = descriptionView.text
        set(value) {
            descriptionView.text = value
        }

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var whenText: CharSequence?
        get() = whenView.text
        set(value) {
            whenView.text = value
        }

    /**
     * Replaces any earlier listener on the button.
     */
    fun setOnButtonClickedListener(listener: OnClickListener) {
        actionButton.setOnClickListener(listener)
    }
}
