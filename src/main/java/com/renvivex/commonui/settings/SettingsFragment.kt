/*
 * Shows the settings screen and turns its actions into navigation: onCreateView gets the
 * activity-scoped MainViewModel and a fragment-scoped SettingsViewModel, binds the layout to the
 * view model, then registers lifecycle observation, the action listeners and the exit-dialog
 * listener in that order. Each action listener maps a view model event to a navigation call,
 * several of them carrying a MediaRequest. After setup it reads the default shared preferences and
 * may report a settings visit to analytics. Injection in onAttach must precede onCreateView, which
 * uses the injected factory, settings and tracker.
 */
package com.renvivex.commonui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import analytics.tracking.AnalyticsTracker
import com.renvivex.commonui.dialog.exit.ExitDialogResult
import app.home.binding.SettingsBinding
import app.media.MediaRequestBuilder
import app.resources2.LayoutIds
import homeui.MainViewModel
import app.resources2.ViewIds
import app.settings.AppSettings
import app.tv.SettingsViewModel
import app.refresh2.ClickListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SettingsFragment : Fragment() {
    private lateinit var sharedViewModel: MainViewModel
    /**
     * Nullable, but onCreateView assigns it before any helper runs; observeLifecycle casts it and
     * so depends on that order.
     */
    private var settingsViewModel: SettingsViewModel? = null
    private lateinit var binding: SettingsBinding

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appSettings: AppSettings

    companion object {
        private fun Lazy<MainViewModel>.resolveSharedViewModel(lazySharedViewModel: Lazy<MainViewModel>) =
                lazySharedViewModel.value
    }

    private fun observeLifecycle() {
        // A null value, or a view model that does not implement LifecycleObserver, makes this cast
        // throw.
        lifecycle.addObserver(settingsViewModel as LifecycleObserver)
    }

    /**
     * Evaluates to the view model after its listeners are set, or null when none is assigned; the
     * caller ignores the result.
     */
    private fun bindSettingsActions() =
        settingsViewModel?.apply {
            setEventListener {
                // Copies the event's network and trackingId and its tag list, converted to an
                // array, into the request, which then travels to the auth destination.
                MediaRequestBuilder().apply {
                    network = it.network
                    tags = it.tags.toTypedArray<String>()
                    trackingId = it.trackingId
                }.build().let { mediaRequest ->
                    this@SettingsFragment.findNavController().navigate(
                        ViewIds.authDestination, mediaRequest
                    )
                }
            }

            // The Boolean picks the target: true goes to the authenticated destination, false to
            // the auth destination, both with a request carrying one fixed tag.
            setMvpdListener {
                MediaRequestBuilder().apply {
                    tags = arrayOf("adobe")
                }.build().let { mediaRequest ->
                    this@SettingsFragment.findNavController().navigate(
                            if (it) ViewIds.authenticatedDestination else ViewIds.authDestination,
                            mediaRequest
                    )
                }
            }

            // Same routing as the previous listener, differing only in the fixed tag.
            setAaListener {
                MediaRequestBuilder().apply {
                    tags = arrayOf("paramountplus")
                }.build().let { mediaRequest ->
                    this@SettingsFragment.findNavController().navigate(
                            if (it) ViewIds.authenticatedDestination else ViewIds.authDestination,
                            mediaRequest
                    )
                }
            }

            // Legal, customer support and row actions navigate without any request payload.
            setLegalListener {
                this@SettingsFragment.findNavController().navigate(
                        ViewIds.legalDestination
                )
            }

            setCustomerSupportListener {
                this@SettingsFragment.findNavController().navigate(
                    ViewIds.customerSupportDestination
                )
            }

            setRowPresenter(object : ClickListener {
                override fun onClick() {
                    this@SettingsFragment.findNavController().navigate(ViewIds.rowDestination)
                }
            })
        }

    private fun registerExitListener() {
        setFragmentResultListener("exit.dismissed_result") { _, bundle ->
            val result = ExitDialogResult(bundle)
            // Only isExit true closes the activity; the safe call skips it when no view model is
            // assigned.
            if (result.isExit) {
                settingsViewModel?.closeActivity(requireActivity())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shared view model scoped to the hosting activity
        val lazySharedViewModel = createViewModelLazy(
                MainViewModel::class,
                { requireActivity().viewModelStore },
                { requireActivity().defaultViewModelProviderFactory }
        )
        sharedViewModel = lazySharedViewModel.resolveSharedViewModel(lazySharedViewModel)
        // Fragment-scoped, unlike the shared model above, which lives in the activity's store.
        settingsViewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]
        binding = DataBindingUtil.inflate(inflater, LayoutIds.settings, container, false)

        lazySharedViewModel
                .resolveSharedViewModel(lazySharedViewModel)
                .navBarController
                .setNavController(findNavController())
        lazySharedViewModel
                .resolveSharedViewModel(lazySharedViewModel).loading.value = true
        binding.apply {
            presenter = settingsViewModel
        }

        observeLifecycle()
        bindSettingsActions()
        registerExitListener()
        // Track the settings visit only for the "1YNN" US privacy string
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).run {
            // A missing key falls back to the default, which never matches, so the visit is tracked
            // only on an exact stored value.
            getString("IABUSPrivacy_String", "").equals("1YNN").takeIf { it }?.run {
                // takeIf keeps only true, so the safe call reaches trackSettingsVisit only on a
                // match, once per view creation.
                analyticsTracker.trackSettingsVisit()
            }
        }

        return binding.root
    }

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach so analyticsTracker, viewModelFactory and appSettings
        // are set before onCreateView uses them.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }
}
