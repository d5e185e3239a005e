/*
 * Shows the leagues screen: onCreateView gets the activity-scoped MainViewModel and a
 * fragment-scoped LeaguesPresenter, inflates the data-bound layout and binds the presenter to it.
 * It also hands the navigation controller to the shared nav bar, raises the shared loading flag,
 * installs a tag click handler and registers the presenter for lifecycle events. Injection in
 * onAttach must happen first, because onCreateView reads the injected factory and settings. An
 * exit dialog result can finish the hosting activity.
 */
package com.renvivex.commonui.leagues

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
import com.renvivex.commonui.dialog.exit.ExitDialogResult
import app.home.binding.LeaguesBinding
import app.leagues.LeagueTagClickHandler
import app.leagues.LeaguesPresenter
import app.resources2.LayoutIds
import homeui.MainViewModel
import app.settings.AppSettings
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class LeaguesFragment : Fragment() {
    private lateinit var sharedViewModel: MainViewModel
    private lateinit var leaguesViewModel: LeaguesPresenter
    private lateinit var binding: LeaguesBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appSettings: AppSettings

    companion object {
        /**
         * Returns the argument's value; the first read creates or fetches MainViewModel from the
         * activity's store, and later reads return that same instance, so the repeated calls in
         * onCreateView all reach one object.
         */
        private fun Lazy<MainViewModel>.resolveSharedViewModel(lazySharedViewModel: Lazy<MainViewModel>) =
                lazySharedViewModel.value
    }

    private fun observeLifecycle() {
        // The cast throws ClassCastException unless the presenter implements LifecycleObserver; it
        // follows the fragment's lifecycle, not the view's.
        lifecycle.addObserver(leaguesViewModel as LifecycleObserver)
    }

    private fun registerExitListener() {
        setFragmentResultListener("exit.dismissed_result") { _, bundle ->
            val result = ExitDialogResult(bundle)
            // Only isExit true finishes the activity; any other result is ignored.
            if (result.isExit) {
                leaguesViewModel.finishActivity(requireActivity())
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
        // Scoped to this fragment, so it outlives configuration changes but not removal of the
        // fragment.
        leaguesViewModel = ViewModelProvider(this, viewModelFactory)[LeaguesPresenter::class.java]
        binding = DataBindingUtil.inflate(inflater, LayoutIds.leagues, container, false)

        lazySharedViewModel
                .resolveSharedViewModel(lazySharedViewModel)
                .navBarController
                .setNavController(findNavController())
        // Sets loading to true on each view creation; nothing in this fragment resets it.
        lazySharedViewModel
                .resolveSharedViewModel(lazySharedViewModel).loading.value = true
        leaguesViewModel.setItemClickListener(
                LeagueTagClickHandler(this, appSettings)
        )
        binding.apply {
            presenter = leaguesViewModel
        }

        observeLifecycle()
        registerExitListener()

        return binding.root
    }

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach so the @Inject fields are set before onCreateView
        // reads viewModelFactory and appSettings.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }
}
