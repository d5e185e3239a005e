/*
 * A focusable vertical card that shows a video thumbnail, a network logo, a flag and one or two
 * text lines, switching between a live layout and an on-demand layout. Public properties drive all
 * rendering: type, headline, leagueName and networkName each rerun updateLiveLines, while type and
 * eventStage recompute the flag mode. rowLayoutType picks a Resizer that sizes the card and is
 * then used for thumbnail URLs and focus scaling. Focus changes scale the thumbnail, toggle the
 * selected state of the live lines and show the title/logo overlay only while allowPlayback is
 * true. Child views are looked up lazily, so they resolve only after init has inflated the layout.
 */
package com.renvivex.commonui.widgets.cell

import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.MetricAffectingSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.image2.NetworkLogoPadding
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources2.ImageIds
import app.resources2.LayoutIds
import app.resources2.StyleIds
import app.resources2.ViewIds
import androidx.core.view.isGone
import com.bumptech.glide.Glide
import com.renvivex.commonui.widgets.CheckableLinearLayout
import com.renvivex.commonui.widgets.dg.Flag
import resize.Resizer
import resize.ResizerFactory
import text.TextRange
import text.TypefaceSpan
import text.span.ChipMessageConverter

class VideoItemCell(
    context: Context,
    attrs: AttributeSet?
) : CheckableLinearLayout(context, attrs) {

    companion object

    private val thumbnailCell: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.thumbnailCell)!! }
    private val thumbnailImage: ImageView by lazy { findViewById<ImageView>(ViewIds.thumbnailImage)!! }
    private val focusCell: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.focusCell)!! }
    private val authNetworkLogoImage: ImageView by lazy { findViewById<ImageView>(ViewIds.authNetworkLogoImage)!! }
    private val flagView: Flag by lazy { findViewById<Flag>(ViewIds.flagView)!! }
    private val isPlayingIndicator: View by lazy { findViewById<View>(ViewIds.playingIndicator)!! }
    private val nowPlayingOverlay: View by lazy { findViewById<View>(ViewIds.nowPlayingOverlay)!! }
    private val authTitleLogoContainer: View by lazy { findViewById<View>(ViewIds.authTitleLogoContainer)!! }
    private val authOverlayTitle: TextView by lazy { findViewById<TextView>(ViewIds.authOverlayTitle)!! }
    private val chipCompanionMessageText: TextView by lazy { findViewById<TextView>(ViewIds.chipCompanionMessageText)!! }

    private val chipMessageCompanionConverter: ChipMessageConverter by lazy { ChipMessageConverter(context) }

    /**
     * Both spans are applied only to the league portion of the first live line, giving it its own
     * text appearance and the highlight font.
     */
    private val metricSpans: List<MetricAffectingSpan> = listOf(
        TextAppearanceSpan(context, StyleIds.liveLineLeagueAppearance),
        TypefaceSpan(ResourcesCompat.getFont(context, DrawableIds.highlightFont))
    )

    private val liveLineOne: TextView by lazy { findViewById<TextView>(ViewIds.liveLineOne)!! }
    private val liveLineTwo: TextView by lazy { findViewById<TextView>(ViewIds.liveLineTwo)!! }
    private val vodBody: TextView by lazy { findViewById<TextView>(ViewIds.vodBody)!! }

    private val defaultRowLayoutType = "fiveacross"

    /**
     * The property initializer on rowLayoutType does not run its setter, so applyRowLayout is not
     * called until rowLayoutType is assigned; until then this "fiveacross" Resizer is used only
     * for thumbnail URLs and focus scaling.
     */
    private var rowLayoutHelper: Resizer = ResizerFactory.INSTANCE.forLayoutType("fiveacross", resources)

    private val validRowLayoutTypes = setOf(
        "fouracross",
        "oneacross",
        "fiveacross"
    )

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // Blocking descendant focus keeps focus on the cell itself, so onFocusChanged below
        // receives every focus change.
        descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Lets the focus scale animation draw outside the cell's bounds; onAttachedToWindow does
        // the same for the parent.
        clipChildren = false

        android.view.View.inflate(context, LayoutIds.videoItemCell, this)
        // Clipping to the background outline makes the thumbnail follow the background's shape,
        // for example rounded corners.
        thumbnailCell.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
        thumbnailCell.clipToOutline = true
        orientation = LinearLayout.VERTICAL
    }

    var rowLayoutType: String? = "fiveacross"
        set(value) {
            // Null or unknown values, such as "threeacross", fall back to "fiveacross", so the
            // field only ever holds one of the three valid types.
            var layoutType = value ?: ""
            if (!validRowLayoutTypes.contains(layoutType)) {
                layoutType = defaultRowLayoutType
            }
            field = layoutType
            rowLayoutHelper = ResizerFactory.INSTANCE.forLayoutType(layoutType, resources)
            applyRowLayout(layoutType, rowLayoutHelper)
        }

    var type: Int? = 2
        set(value) {
            // Type 1 selects the two-line live layout; any other value, including null, takes the
            // on-demand branch of updateLiveLines, while updateFlagMode ignores null.
            field = value
            updateFlagMode(value, eventStage)
            updateLiveLines()
        }

    var playing: Boolean = false
        set(value) {
            field = value
            // 0 and 8 are View.VISIBLE and View.GONE.
            isPlayingIndicator.setVisibility(if (value) 0 else 8)
            nowPlayingOverlay.visibility = if (value) 0 else 8
        }

    var headline: String? = ""
        set(value) {
            field = value
            updateLiveLines()
        }

    var leagueName: String? = null
        set(value) {
            field = value
            updateLiveLines()
        }

    var networkName: String? = null
        set(value) {
            field = value
            updateLiveLines()
        }

    private val networkLogoTransformation = NetworkLogoPadding()

    var authNetworkLogo: String? = ""
        set(value) {
            field = value
            // A null or empty value only hides the view; the previously loaded image is not
            // cleared.
            authNetworkLogoImage.isGone = value.isNullOrEmpty()
            if (!value.isNullOrEmpty()) {
                // Clearing first cancels any earlier request so a slower earlier load cannot
                // overwrite this logo.
                Glide.with(context).clear(authNetworkLogoImage)
                Glide.with(context)
                    .load(field ?: "")
                    .transform(networkLogoTransformation)
                    .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE)
                    .into(authNetworkLogoImage)
            }
        }

    var thumbnail: String? = ""
        set(value) {
            // The field stores the URL after the Resizer has processed it, so the getter returns
            // that URL rather than the input. The Resizer in use at assignment time is the one
            // applied, so setting rowLayoutType afterwards does not reload the thumbnail.
            field = rowLayoutHelper.resolveResizeUrl(value)
            Glide.with(context).clear(thumbnailImage)
            Glide.with(context)
                .load(field ?: "")
                .placeholder(ImageIds.thumbnailPlaceholder)
                .override(rowLayoutHelper.secondarySize.width, rowLayoutHelper.secondarySize.height)
                .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE)
                .dontAnimate()
                .into(thumbnailImage)
        }

    var eventStage: String? = ""
        set(value) {
            field = value
            updateFlagMode(type, value)
        }

    private fun applySpans(spannable: Spannable, range: TextRange, spans: List<Any>) {
        // Spans are skipped for empty text or an empty range, for example when leagueName is null
        // and the league portion of the text is empty.
        if (spannable.isEmpty()) return
        if (range.length() < 1) return

        spans.forEach { span ->
            spannable.setSpan(span, range.start(), range.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun updateLiveLines() {
        // Example: type 1 with league "NBA", network "ESPN" and headline "Game 7" shows "NBA •
        // ESPN" above "Game 7" and hides vodBody.
        when (type) {
            1 -> {
                liveLineOne.visibility = TextView.VISIBLE
                liveLineTwo.visibility = TextView.VISIBLE
                vodBody.visibility = TextView.GONE
                updateLiveLineOne(leagueName, networkName)
                liveLineTwo.text = headline
            }

            else -> {
                // On-demand with a network shows the network name above the headline in the
                // highlight font; without one, only the headline is shown, in the body font.
                if (!networkName.isNullOrBlank()) {
                    liveLineOne.visibility = TextView.VISIBLE
                    liveLineTwo.visibility = TextView.GONE
                    vodBody.visibility = TextView.VISIBLE
                    liveLineOne.text = networkName
                    vodBody.text = headline
                    vodBody.typeface = ResourcesCompat.getFont(context, DrawableIds.highlightFont)
                } else {
                    liveLineOne.visibility = TextView.GONE
                    liveLineTwo.visibility = TextView.GONE
                    vodBody.visibility = TextView.VISIBLE
                    vodBody.typeface = ResourcesCompat.getFont(context, DrawableIds.bodyFont)
                    vodBody.text = headline
                }
            }
        }
    }

    var allowPlayback: Boolean = false
        set(value) {
            field = value
            // Uses the current focus so that changing allowPlayback while the cell is focused
            // updates the overlay immediately.
            updateAuthLogoVisibility(hasFocus())
        }

    private fun selectLiveLines() {
        liveLineTwo.isSelected = true
        liveLineOne.isSelected = true
    }

    fun setFlagText(title: CharSequence?) {
        flagView.setText(title)
    }

    private fun deselectLiveLines() {
        liveLineOne.isSelected = false
        liveLineTwo.isSelected = false
    }

    private fun applyRowLayout(type: String, rowLayouter: Resizer) {
        rowLayouter.fitPrimary(this)
        rowLayouter.fitSecondary(thumbnailCell)
        rowLayouter.fitTertiary(focusCell)

        // "fouracross" uses the full logo dimensions and its own title text size; the other types
        // shrink the logo to 80%, for example 100px becomes 80, and toInt truncates any fraction.
        if (type == "fouracross") {
            authOverlayTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenIds.authOverlayTitleTextSizeFourAcross))
        } else {
            authOverlayTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenIds.authOverlayTitleTextSize))
        }

        if (type == "fouracross") {
            val logoLp = authNetworkLogoImage.layoutParams
            logoLp.width = resources.getDimensionPixelSize(DimenIds.authNetworkLogoWidth)
            logoLp.height = resources.getDimensionPixelSize(DimenIds.authNetworkLogoHeight)
            authNetworkLogoImage.layoutParams = logoLp
        } else {
            val logoLp = authNetworkLogoImage.layoutParams
            logoLp?.width = (resources.getDimensionPixelSize(DimenIds.authNetworkLogoWidth) * 0.8f).toInt()
            logoLp?.height = (resources.getDimensionPixelSize(DimenIds.authNetworkLogoHeight) * 0.8f).toInt()
            authNetworkLogoImage.layoutParams = logoLp
        }
    }

    private fun updateAuthLogoVisibility(hasFocus: Boolean) {
        authTitleLogoContainer.visibility = if (hasFocus && allowPlayback) 0 else 8
    }

    private fun updateFlagMode(type: Int?, eventStage: String?) {
        // A null type leaves the flag mode as it is.
        if (type == null) return

        if (1 == type) {
            // A live item whose eventStage is "upcoming" gets mode 3, any other live stage gets
            // mode 1, type 2 gets mode 2, and other types leave the mode unchanged.
            flagView.mode = if (eventStage == "upcoming") 3 else 1
        }

        if (2 == type) {
            flagView.mode = 2
        }
    }

    /**
     * Receives leagueName and networkName. Both non-blank gives "NBA • ESPN"; a blank league gives
     * just the network; a null network leaves only the league text.
     */
    private fun updateLiveLineOne(headline: String?, subtitle: String?) {
        val lineOne = headline ?: ""
        val lineTwo = if (!headline.isNullOrBlank() && !subtitle.isNullOrBlank()) {
            " • $subtitle"
        } else {
            subtitle ?: ""
        }

        // The range is built from the league text alone, so the metric spans style the league and
        // not the appended network part.
        val range = TextRange(lineOne)
        val line = SpannableStringBuilder().append(lineOne).append(lineTwo)
        applySpans(line, range, metricSpans)
        liveLineOne.text = line
    }

    private fun updateThumbnailFocus(hasFocus: Boolean) {
        rowLayoutHelper.animateScale(hasFocus, thumbnailCell)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Returns early when the cell has no parent.
        val rootView = parent as android.view.ViewGroup? ?: return
        rootView.clipChildren = false
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus gain scales the thumbnail through the current Resizer and loss reverses it;
        // selecting the live lines while focused typically lets them marquee if their layout
        // enables it.
        updateThumbnailFocus(gainFocus)
        updateAuthLogoVisibility(gainFocus)
        if (gainFocus) {
            selectLiveLines()
        } else {
            deselectLiveLines()
        }
    }

    fun setFlagCompanionMessage(titleMessage: String?) {
        // A null message clears the companion text; otherwise the converter builds the text that
        // is shown.
        if (titleMessage == null) {
            chipCompanionMessageText.text = null
        } else {
            chipCompanionMessageText.text = chipMessageCompanionConverter.convert(titleMessage)
        }
    }
}
