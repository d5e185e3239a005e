/*
 * Builds the league tag screen. onCreateView gets a TagPageViewModel from the injected factory and
 * gives it restriction info, the section title, a refresh handler and a row click handler. It then
 * binds the model to the inflated layout and watches its refresh signal for autoplay. Clicks and
 * focus changes come back through small function-reference classes into the tracking methods and
 * starTimer, which reach the model through tagViewModel. onAttach must inject the public fields
 * before onCreateView runs, and onDestroyView undoes the back callback, click handler and binding.
 */
package com.renvivex.commonui.tags.league;

import analytics.tracking.AnalyticsTracker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import databinding.LeagueTagBinding;

import dagger.android.support.AndroidSupportInjection;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.refresh2.ClickListener;

import timber.log.Timber;

import app.resources2.LayoutIds;

import playback.filter.ItemFilter;

import app.tv.rows.RowItemClickHandler;
import app.tv.rows.RowsFragmentBase;
import rows.SectionTitleProvider;

import app.settings.AppSettings;

import tags.TagPageViewModel;

public final class LeagueTagFragment extends Fragment {

    /**
     * Created once with the fragment, so each onCreateView adds the same instance again and each
     * onDestroyView removes it; its popPending flag is kept between views.
     */
    private final BackPressCallback backCallback = new BackPressCallback(this);
    private LeagueTagBinding binding;
    /**
     * Assigned near the end of onCreateView; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private RowsFragmentBase tagViewModel;
    /**
     * These public fields are filled by AndroidSupportInjection.inject in onAttach. The getters throw if a field
     * is read before that.
     */
    public AnalyticsTracker analyticsTracker;
    public AppSettings appSettings;
    public ItemFilter restrictionInfo;
    public ViewModelProvider.Factory viewModelFactory;

    private final void registerUpcomingEventListener() {
        // Any result under this key marks the view model focused; the key and bundle are checked
        // for null but otherwise ignored.
        FragmentKt.setFragmentResultListener(this, "upcoming.event", new Function2<String, Bundle, Unit>() {
            @Override
            public Unit invoke(String requestKey, Bundle result) {
                RowsFragmentBase rowsFragmentBase;
                Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(result, "<anonymous parameter 1>");
                rowsFragmentBase = LeagueTagFragment.this.tagViewModel;
                if (rowsFragmentBase == null) {
                    // The throw always happens first, so the null assigned here is never used.
                    Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
                    rowsFragmentBase = null;
                }
                rowsFragmentBase.setFocused(true);
                return Unit.INSTANCE;
            }
        });
    }

    private final void observeTagViewModel() {
        Lifecycle lifecycle = getLifecycle();
        RowsFragmentBase rowsFragmentBase = this.tagViewModel;
        if (rowsFragmentBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
            rowsFragmentBase = null;
        }
        // The model is added to the fragment's lifecycle, not the view's, and only when it is a
        // LifecycleObserver; otherwise nothing is registered.
        LifecycleObserver lifecycleObserver = rowsFragmentBase instanceof LifecycleObserver ? (LifecycleObserver) rowsFragmentBase : null;
        if (lifecycleObserver != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    /**
     * Called through StarTimerRef by the row click handler; it forwards the focus flag to the view
     * model.
     */
    final void starTimer(boolean focused) {
        RowsFragmentBase rowsFragmentBase = this.tagViewModel;
        if (rowsFragmentBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
            rowsFragmentBase = null;
        }
        rowsFragmentBase.setFocused(focused);
    }

    /**
     * Reports a click in the related leagues section with a 1-based row number; a null row is
     * ignored.
     */
    final void trackRelatedRowClick(Row row, int position, String label) {
        if (row == null) {
            return;
        }
        RowsFragmentBase rowsFragmentBase = this.tagViewModel;
        if (rowsFragmentBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
            rowsFragmentBase = null;
        }
        // Index of the first row with the clicked row's id, or -1 when none matches.
        Iterator<ListRow> it = rowsFragmentBase.getRows().iterator();
        // Example: with row ids 7, 9 and 12 and a clicked id of 9, the loop stops at rowIndex 1
        // and reports row 2; an id not found gives -1, reported as 0.
        int rowIndex = 0;
        while (true) {
            if (!it.hasNext()) {
                rowIndex = -1;
                break;
            }
            if (it.next().getId() == row.getId()) {
                break;
            }
            rowIndex++;
        }
        getAnalyticsTracker().trackRowItemClick("Related Leagues", rowIndex + 1, position, label);
    }

    /**
     * Works like trackRelatedRowClick but reports a video click, adding the row's header name
     * (null when the row has no header) and the section name leagues.
     */
    final void trackVideoItemClick(Row row, String label, int position) {
        if (row == null) {
            return;
        }
        RowsFragmentBase rowsFragmentBase = this.tagViewModel;
        if (rowsFragmentBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
            rowsFragmentBase = null;
        }
        // Index of the first row with the clicked row's id, or -1 when none matches.
        Iterator<ListRow> it = rowsFragmentBase.getRows().iterator();
        int rowIndex = 0;
        while (true) {
            if (!it.hasNext()) {
                rowIndex = -1;
                break;
            }
            if (it.next().getId() == row.getId()) {
                break;
            }
            rowIndex++;
        }
        AnalyticsTracker analyticsTracker = getAnalyticsTracker();
        HeaderItem headerItem = row.getHeaderItem();
        analyticsTracker.trackVideoClick(label, headerItem != null ? headerItem.getName() : null, rowIndex + 1, position, "leagues");
    }

    // While enabled, consumes back presses; after a refresh it pops the back stack once and disables itself.
    private static final class BackPressCallback extends OnBackPressedCallback {
        private final Fragment hostFragment;
        /**
         * Set by the refresh handler in onCreateView; while it is false, a back press is consumed
         * and nothing happens.
         */
        private boolean popPending;

        public BackPressCallback(Fragment fragment) {
            super(true);
            this.hostFragment = fragment;
        }

        @Override
        public void handleOnBackPressed() {
            if (this.popPending) {
                androidx.navigation.fragment.FragmentKt.findNavController(this.hostFragment).popBackStack();
                // Disabling after the pop lets later back presses reach other callbacks or the
                // default handling.
                setEnabled(false);
                this.popPending = false;
            }
        }

        public final void setPopPending(boolean popPending) {
            this.popPending = popPending;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        registerUpcomingEventListener();
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        // Enabled again here because an earlier view may have left it disabled after popping.
        this.backCallback.setEnabled(true);
        // Added without a lifecycle owner, so onDestroyView has to remove it by hand.
        onBackPressedDispatcher.addCallback(this.backCallback);
        SectionTitleProvider sectionTitleProvider = new SectionTitleProvider(requireContext());
        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated.
        TagPageViewModel viewModel = new ViewModelProvider(this, getViewModelFactory()).get(TagPageViewModel.class);
        viewModel.setRestrictionSettings(getRestrictionInfo());
        viewModel.setSectionTitle(sectionTitleProvider.getSectionTitle());
        Timber.Forest logger = Timber.Forest;
        logger.d("oncreate: -> " + sectionTitleProvider.getSectionTitle());
        // A refresh drops a breadcrumb and arms the back callback, so the next back press pops
        // the back stack.
        viewModel.setPageRestriction(new ClickListener() {
            @Override
            public void onClick() {
                LeagueTagFragment.this.getAppSettings().removeLastBreadcrumb();
                LeagueTagFragment.BackPressCallback backPressCallback = LeagueTagFragment.this.backCallback;
                backPressCallback.setPopPending(true);
            }
        });
        // The handler gets the tracking, focus and play actions as function objects that call back
        // into this fragment.
        viewModel.setItemClickHandler(new RowItemClickHandler(this, viewModel.getSectionTitle(), getRestrictionInfo(), getAppSettings(), new RelatedRowClickRef(this), new VideoItemClickRef(this), new StarTimerRef(this), new PlayItemAction(viewModel, this)));
        MutableLiveData refreshSignal = viewModel.getRefreshSignal();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        AutoPlayObserver autoPlayObserver = new AutoPlayObserver(viewModel, this);
        // Observed with the view's lifecycle owner, so delivery stops when the view is destroyed;
        // each value goes through the adapter to AutoPlayObserver.
        refreshSignal.observe(viewLifecycleOwner, new FunctionObserver(autoPlayObserver));
        // Must be set before observeTagViewModel below, which reads it.
        this.tagViewModel = viewModel;
        ViewDataBinding inflate = DataBindingUtil.inflate(layoutInflater, LayoutIds.league_tag, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n            inf\u2026          false\n        )");
        LeagueTagBinding leagueTagBinding = (LeagueTagBinding) inflate;
        this.binding = leagueTagBinding;
        leagueTagBinding.setViewModel(viewModel);
        observeTagViewModel();
        // The visit is tracked only for this US privacy consent value.
        if (Intrinsics.areEqual(PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("IABUSPrivacy_String", ""), "1YNN")) {
            logger.d("Tracking league screen visit");
            getAnalyticsTracker().trackArenaPage(viewModel.getSectionTitle(), getAppSettings().getBreadcrumbTrail(), "arena");
        }
        View root = leagueTagBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the back callback so a destroyed view does not keep consuming back presses.
        this.backCallback.remove();
        LeagueTagBinding leagueTagBinding = this.binding;
        RowsFragmentBase viewModel = leagueTagBinding == null ? null : leagueTagBinding.getViewModel();
        if (viewModel != null) {
            // The handler holds this fragment through its callbacks. Clearing it, and the
            // binding's view model, drops those references from the view model, which outlives the
            // view.
            viewModel.setItemClickHandler(null);
        }
        LeagueTagBinding binding = this.binding;
        if (binding != null) {
            binding.setViewModel(null);
        }
        super.onDestroyView();
    }

    /**
     * Each injected-field getter returns its field or throws UninitializedPropertyAccessException;
     * the final return null is never reached.
     */
    public final AnalyticsTracker getAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = this.analyticsTracker;
        if (analyticsTracker != null) {
            return analyticsTracker;
        }
        Intrinsics.throwUninitializedPropertyAccessException("analyticsTracker");
        return null;
    }

    public final AppSettings getAppSettings() {
        AppSettings appSettings = this.appSettings;
        if (appSettings != null) {
            return appSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appSettings");
        return null;
    }

    public final ItemFilter getRestrictionInfo() {
        ItemFilter itemFilter = this.restrictionInfo;
        if (itemFilter != null) {
            return itemFilter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("restrictionInfo");
        return null;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Injection runs before super.onAttach, so the fields are set before any later lifecycle
        // step reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
