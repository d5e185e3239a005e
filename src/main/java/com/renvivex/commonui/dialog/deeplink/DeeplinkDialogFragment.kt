/*
 * The dialog builds a DeeplinkView straight from the promo arguments. It formats the start time
 * and loads the thumbnail only when one is present. Clicking the button tries the primary link and
 * then the secondary one, and the dialog closes whether or not either link opened.
 */
package com.renvivex.commonui.dialog.deeplink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.image.ResizedImageUrl
import app.resources2.StyleIds
import dagger.android.support.AndroidSupportInjection
import promo.PromoLinkRequestBuilder

/**
 * The promo-link dialog (home and tag pages open it for a PromoLinkItem): headline, start time,
 * description and artwork, and a button that opens the promo's link, or its secondary link when no app
 * on the device takes the first.
 */
class DeeplinkDialogFragment : DialogFragment() {

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When there are no arguments, the builder reads an empty bundle, so every field takes
        // whatever the builder returns for an absent key.
        val request = PromoLinkRequestBuilder(arguments ?: Bundle())
        return DeeplinkView(requireContext()).apply {
            title = request.headline
            description = request.description
            // The start time is taken as epoch milliseconds. A value of zero or below leaves
            // whenText null, so no time is shown.
            whenText = request.startDateTime.takeIf { it > 0 }?.let {
                DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
            }
            // A null or empty thumbnail leaves imageUrl unset.
            request.thumbnail?.takeIf { it.isNotEmpty() }?.let { imageUrl = ResizedImageUrl(it) }
            onDismiss = { this@DeeplinkDialogFragment.dismiss() }
            setOnButtonClickedListener {
                openLink(request.url, request.secondaryUrl)
                // The dialog is dismissed even when neither link could be opened.
                this@DeeplinkDialogFragment.dismiss()
            }
        }
    }

    private fun openLink(url: String?, secondaryUrl: String?) {
        // Links are tried in order: the primary first, then the secondary. Null or empty links are
        // skipped, and the first successful start returns. For example, an empty url and a valid
        // secondaryUrl open the secondary link. If both fail, nothing opens.
        for (link in listOf(url, secondaryUrl)) {
            if (link.isNullOrEmpty()) continue
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            } catch (e: ActivityNotFoundException) {
                // try the next link
            }
        }
    }
}
