/*
 * Shows a grid of circle tags supplied by AllShowsPresenter and opens a by-tag destination when a
 * tag is clicked. onAttach injects the view-model factory. onCreateView then gets the
 * activity-scoped MainViewModel and the fragment-scoped presenter, hands the nav controller to the
 * shared nav bar and marks loading. It also registers the presenter as a lifecycle observer and
 * listens for the exit dialog result. onViewCreated installs a CircleTagsFragment child, wires its
 * clicks and feeds it each emission of the presenter's shows.
 */
package com.renvivex.commonui.shows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.renvivex.commonui.dialog.exit.ExitDialogResult as ExitResult
import app.home.binding.AllShowsBinding
import homeui.MainViewModel
import app.resources2.ViewIds
import app.tv.rows.RowBuilder
import com.renvivex.common.data.entities.page.items.CircleTagItem
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import shows.ui.AllShowsPresenter
import shows.ui.CircleTagsFragment
import shows.ui.ShowGridPresenter

class AllShowsFragment : Fragment() {
    private lateinit var viewModel: AllShowsPresenter
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var sharedViewModel: MainViewModel
    private lateinit var binding: AllShowsBinding

    private lateinit var gridFragment: CircleTagsFragment

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before onCreateView
        // reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        // Activity-scoped view model shared with the host screen
        sharedViewModel = createViewModelLazy(
            MainViewModel::class,
            { requireActivity().viewModelStore },
            { requireActivity().defaultViewModelProviderFactory }
        ).value

        // The presenter must be assigned here, before registerLifecycleObserver below adds it to
        // the lifecycle.
        viewModel = ViewModelProvider(this, viewModelFactory).get(AllShowsPresenter::class.java)
        sharedViewModel.navBarController.setNavController(findNavController())

        // Loading is set to true each time the view is created, before any shows have been
        // delivered to the grid.
        sharedViewModel.loading.setValue(true)
        binding = AllShowsBinding.inflate(inflater)

        registerLifecycleObserver()
        registerExitListener()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh child grid is built on every view creation, and replace swaps out any grid left
        // in the container.
        gridFragment = CircleTagsFragment()
        gridFragment.setGridPresenter(ShowGridPresenter())

        childFragmentManager
            .beginTransaction()
            .replace(ViewIds.gridContainer, gridFragment)
            .commit()

        // Opens the shows of the clicked tag
        gridFragment.setOnItemViewClickedListener { _, item, _, _ ->
            if (item is CircleTagItem) {
                // The clicked tag's tagKey becomes the title argument of the by-tag destination.
                // Clicks on items that are not CircleTagItem are ignored.
                val args = RowBuilder()
                args.setTitle(item.tagKey)
                findNavController().navigate(ViewIds.showsByTagDestination, args.build())
            }
        }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed. Each emitted
        // list is passed whole to the grid.
        viewModel.shows.observe(viewLifecycleOwner) {
            gridFragment.showCircleTags(it)
        }
    }

    private fun registerLifecycleObserver() {
        // The presenter observes the fragment lifecycle, not the view lifecycle. LifecycleRegistry
        // ignores a second add of the same observer, so repeated onCreateView calls do not
        // register it twice.
        lifecycle.addObserver(viewModel)
    }

    private fun registerExitListener() {
        // The activity is finished only when the exit dialog's result reports isExit. Other
        // results under this key do nothing.
        setFragmentResultListener("exit.dismissed_result") { _, bundle ->
            ExitResult(bundle).also { result ->
                if (result.isExit) {
                    viewModel.finishActivity(requireActivity())
                }
            }
        }
    }
}
