package com.renvivex.commonui.dialog.legal

import analytics.tracking.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.resources2.StyleIds
import com.caldelin.ott.R
import dagger.android.support.AndroidSupportInjection

/**
 * The legal notices: the Settings page's legal entry opens it at legalDestination, with no arguments.
 * It shows the notices text and records the legal page view.
 */
class LegalNoticesDialogFragment : DialogFragment() {
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.legal_notices_dialog, container, false)
        (view.findViewById<View>(R.id.legalNoticesText) as TextView).setText(R.string.legal_notices_text)
        analyticsTracker.trackLegalPage()
        return view
    }
}
