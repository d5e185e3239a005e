/*
 * Shows a login dialog whose view model is configured from the fragment arguments. Its actions set
 * a success flag and close the dialog. Every dismissal publishes that flag as a fragment result
 * under login.auth_result.
 */
package com.renvivex.commonui.auth.login

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import app.auth.BaseTileItem
import app.home.binding.AuthLoginBinding
import app.resources2.LayoutIds
import app.resources2.StyleIds
import authlogin.AuthLoginResult
import app.media.MediaRequestBuilder
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import timber.log.Timber
import androidx.fragment.app.setFragmentResult

class AuthLoginFragment : DialogFragment() {

    private lateinit var result: AuthLoginResult
    private lateinit var authViewModel: BaseTileItem

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Injection runs before super.onAttach, so viewModelFactory is set before onCreateView uses
     * it.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.authLoginDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<AuthLoginBinding>(inflater, LayoutIds.authLoginFragment, container, false)
        // A new result is made each time the view is created. If the dialog closes without
        // onPlayAction or onBackAction, the result is sent with no setSuccess call.
        result = AuthLoginResult()
        // Scoped to this fragment, so the same instance comes back if the view is recreated.
        authViewModel = ViewModelProvider(this, viewModelFactory)[BaseTileItem::class.java]

        // Missing arguments are read as an empty Bundle, and each absent value becomes an empty
        // string or an empty list.
        MediaRequestBuilder(arguments ?: Bundle.EMPTY).let {
            authViewModel.setNetwork(it.network ?: "")
            authViewModel.setProviders(it.providers?.toList() ?: listOf())
            authViewModel.setTrackingId(it.trackingId ?: "")
        }

        setupCallbacks()
        observeAuthState()

        binding.setViewModel(authViewModel)
        return binding.root
    }

    private fun setupCallbacks() {
        authViewModel.onPlayAction = {
            result.setSuccess(true)
            dismiss()
        }
        // Only logs, leaving the dialog open and the result unchanged.
        authViewModel.onSecondaryAction = {
            Timber.d("Not authenticated yet")
        }
        authViewModel.onBackAction = {
            Timber.d("Timed out.")
            result.setSuccess(false)
            dismiss()
        }
    }

    private fun observeAuthState() {
        (authViewModel as? LifecycleObserver)?.let { vm ->
            lifecycle.removeObserver(vm)
            lifecycle.addObserver(vm)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Sent before super.onDismiss, on every dismissal path, including onPlayAction and
        // onBackAction.
        setFragmentResult("login.auth_result", result.asResult())
        super.onDismiss(dialog)
    }
}
