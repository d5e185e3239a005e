/*
 * A dialog that ties the provider's login view model to a status text and two buttons. The view
 * model is built in onCreateView, and a property callback copies its status into the text. That
 * callback is added in onCreateView and removed in onDestroyView, so each view has at most one
 * live copy. The view model's complete and cancel callbacks both lead to dismiss(), and onDismiss
 * then posts the result.
 */
package com.renvivex.commonui.auth.logout

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.Observable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.media.MediaRequestBuilder
import app.resources2.BindingIds
import app.resources2.StyleIds
import app.zenralix.MvpdLoginViewModel
import com.caldelin.ott.R
import com.renvivex.commonui.dialog.message.DismissResult
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The signed-in dialog (nav authenticatedDestination): shows the provider's status and signs out of
 * the provider named first in the arguments' tags ("adobe" or "paramountplus"). Reports
 * "dialog.dismissed_result" when it closes, like the message dialog.
 */
class AuthLogoutFragment : DialogFragment() {

    /**
     * Filled by the injection in onAttach. onCreateView reads it to build the view model, so it
     * must be set before any view exists.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: MvpdLoginViewModel

    /**
     * Kept so that onDestroyView can remove the same instance it added. It is null while no view
     * exists.
     */
    private var statusCallback: Observable.OnPropertyChangedCallback? = null

    override fun onAttach(context: Context) {
        // The injection runs before super.onAttach so the factory is in place before any later
        // lifecycle step reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.authLoginDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.auth_logout, container, false)
        // The provider is scoped to this fragment, so a recreated view gets the view model that
        // already exists rather than a new one.
        viewModel = ViewModelProvider(this, viewModelFactory)[MvpdLoginViewModel::class.java]
        // The provider name is the first tag. With no arguments, or a null or empty tag list, it
        // becomes "". For example, tags ["adobe", "x"] give "adobe".
        viewModel.setProviderName(MediaRequestBuilder(arguments ?: Bundle()).tags?.firstOrNull() ?: "")
        viewModel.setOnComplete { dismiss() }
        viewModel.setOnCancel { dismiss() }

        val status = view.findViewById<TextView>(R.id.statusText)!!
        // The current status is set once here, because the callback below only fires on a later
        // change.
        status.text = viewModel.statusText
        statusCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only the statusText property updates the view. Changes to any other property id
                // are ignored.
                if (propertyId == BindingIds.statusText) status.text = viewModel.statusText
            }
        }.also { viewModel.addOnPropertyChangedCallback(it) }
        // The buttons only forward to the view model. Closing the dialog is left to the onComplete
        // and onCancel callbacks set above.
        view.findViewById<View>(R.id.signOutButton)!!.setOnClickListener { viewModel.startLogin() }
        view.findViewById<View>(R.id.signOutCancelButton)!!.setOnClickListener { viewModel.cancel() }
        // The view model follows the fragment's lifecycle, not the view's.
        lifecycle.addObserver(viewModel)
        return view
    }

    override fun onDestroyView() {
        // Removing the callback stops the view model from writing into the TextView of a destroyed
        // view.
        statusCallback?.let { viewModel.removeOnPropertyChangedCallback(it) }
        statusCallback = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The result is set before super, so it is posted on every way the dialog closes: a
        // button, back, or a view-model callback.
        setFragmentResult("dialog.dismissed_result", DismissResult().toBundle())
        super.onDismiss(dialog)
    }
}
