/*
 * Hosts a TV rows page for one tag section: onCreateView gets a fragment-scoped
 * CircleTagPresenter, configures it from the arguments and the injected services, binds it to the
 * inflated layout and keeps it in tagViewModel, which the private helpers read afterwards. Row and
 * item events come back from the presenter's RowItemClickHandler through small function objects.
 * These call the tracking helpers, toggle the focused flag or navigate to the player destination.
 * A back-press callback stays enabled from view creation and navigates up only after the
 * presenter's page-restriction listener marks it pending. Injection in onAttach must come before
 * onCreateView, since the getters throw while their fields are unset.
 */
package com.renvivex.commonui.tags.circle;

import android.content.Context;
import android.content.SharedPreferences;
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

import analytics.tracking.AnalyticsTracker;
import binding.CircleTagBinding;
import app.refresh2.ClickListener;
import app.resources2.LayoutIds;
import app.settings.AppSettings;
import app.tags.ui.CircleTagPresenter;
import app.tv.rows.RowItemClickHandler;
import app.tv.rows.RowBuilder;
import app.tv.rows.RowsFragmentBase;

import dagger.android.support.AndroidSupportInjection;

import app.analytics.AnalyticsInfo;

import java.util.Iterator;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import playback.filter.ItemFilter;

import timber.log.Timber;

public final class CircleTagFragment extends Fragment {
  /**
   * Set in onCreateView and read by the focus and tracking helpers; each of them throws through
   * throwUninitializedPropertyAccessException if it runs while this is still null.
   */
  private RowsFragmentBase tagViewModel;
  /**
   * Kept so onDestroyView can detach the presenter and trackVideoItemClick can read the section
   * id; stays null until onCreateView inflates the layout.
   */
  private CircleTagBinding binding;
  /**
   * One instance for the fragment's whole life: each onCreateView re-enables and re-adds it, and
   * onDestroyView removes it.
   */
  private final CircleTagFragment.BackPressCallback backCallback = new CircleTagFragment.BackPressCallback(this);
  /**
   * These fields are filled by AndroidSupportInjection in onAttach and are read only through the
   * throwing getters further down.
   */
  @Inject
  public AppSettings appSettings;
  @Inject
  public AnalyticsInfo analyticsInfo;
  @Inject
  public ViewModelProvider.Factory viewModelFactory;
  @Inject
  public AnalyticsTracker analyticsTracker;
  @Inject
  public ItemFilter restrictionInfo;

  /**
   * Registers, under the result key "upcoming.event", a listener that sets the presenter's focused
   * flag to true whenever a fragment result with that key arrives; the request key and bundle
   * contents are ignored.
   */
  private final void registerUpcomingListener() {
    final class UpcomingEventListener extends Lambda implements Function2 {
      UpcomingEventListener() {
        super(2);
      }

      public final void onUpcomingEvent(String requestKey, Bundle bundle) {
        // Both arguments are only null-checked; a null one throws before the flag is touched.
        Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(bundle, "<anonymous parameter 1>");
        RowsFragmentBase viewModel = CircleTagFragment.this.tagViewModel;
        if (viewModel == null) {
          Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
        }

        viewModel.setFocused(true);
      }

      @Override
      public Object invoke(Object requestKey, Object bundle) {
        onUpcomingEvent((String) requestKey, (Bundle) bundle);
        return Unit.INSTANCE;
      }
    }

    FragmentKt.setFragmentResultListener(this, "upcoming.event", new UpcomingEventListener());
  }

  /**
   * Adds the presenter to the fragment's own lifecycle, not the view's, and only when it
   * implements LifecycleObserver. Must run after tagViewModel is set; a repeat call on view
   * recreation adds the same observer again, which Lifecycle.addObserver ignores.
   */
  private final void addLifecycleObserver() {
    Lifecycle lifecycle = this.getLifecycle();
    RowsFragmentBase viewModel = this.tagViewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
    }

    LifecycleObserver observer;
    if (viewModel instanceof LifecycleObserver) {
      observer = (LifecycleObserver) viewModel;
    } else {
      observer = null;
    }

    if (observer != null) {
      lifecycle.addObserver(observer);
    }

  }

  /**
   * Passes the flag straight to the presenter's setFocused; reached through StarTimer when the
   * click handler invokes it.
   */
  private final void starTimer(boolean run) {
    RowsFragmentBase viewModel = this.tagViewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
    }

    viewModel.setFocused(run);
  }

  /**
   * Reports a related-row click with a 1-based row number: the loop compares ids to find the row's
   * index in the presenter's rows, falling back to -1. So a row at index 2 is sent as 3 and an
   * unmatched row as 0, and a null row sends nothing.
   */
  private final void trackRelatedRowClick(Row row, int itemPosition, String label) {
    if (row != null) {
      int rowPosition = 0;
      RowsFragmentBase viewModel = this.tagViewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
      }

      Iterable<ListRow> rows = viewModel.getRows();

      int index;
      // Labelled block, so a match can leave both the loop and the not-found assignment in one
      // jump.
      search: {
        index = 0;
        Iterator<ListRow> iterator = rows.iterator();

        while(true) {
          if (iterator.hasNext()) {
            ListRow it = iterator.next();
            if (!(it.getId() == row.getId())) {
              ++index;
              continue;
            }

            rowPosition = index;
            break search;
          }

          rowPosition = -1;
          break;
        }
      }

      AnalyticsTracker tracker = this.getAnalyticsTracker();
      // The page id comes from the injected AnalyticsInfo; itemPosition and label pass through
      // unchanged.
      tracker.trackRowItemClick(this.getAnalyticsInfo().getId(), rowPosition + 1, itemPosition, label);
    }
  }

  /**
   * Reports a video click with the same 1-based row number as trackRelatedRowClick, plus the row
   * header name (null when the row has no header) and a door id taken from the bound presenter's
   * section id.
   */
  private final void trackVideoItemClick(Row row, String label, int itemPosition) {
    if (row != null) {
      int rowPosition = 0;
      RowsFragmentBase viewModel = this.tagViewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tagViewModel");
      }

      Iterable<ListRow> rows = viewModel.getRows();

      int index;
      search: {
        index = 0;
        Iterator<ListRow> iterator = rows.iterator();

        while(true) {
          if (iterator.hasNext()) {
            ListRow it = iterator.next();
            if (!(it.getId() == row.getId())) {
              ++index;
              continue;
            }

            rowPosition = index;
            break search;
          }

          rowPosition = -1;
          break;
        }
      }

      // The section id is read through the binding rather than tagViewModel, so it stays null if
      // the layout was never bound or onDestroyView has cleared the binding's view model.
      CircleTagBinding currentBinding = this.binding;
      String sectionId = null;
      if (currentBinding != null) {
        RowsFragmentBase boundViewModel = currentBinding.getViewModel();
        if (boundViewModel != null) {
          sectionId = boundViewModel.getSectionId();
        }
      }

      // Maps the page category to its analytics door name.
      String doorId = null;
      // The hash test only narrows the choice, and each branch still checks equals: "Shows" yields
      // shows_door, "Local News" markets_door, "Sports" sports, and any other or null id leaves
      // doorId null.
      if (sectionId != null) {
        int hash = sectionId.hashCode();
        if (hash != -1811893345) {
          if (hash != -1057106264) {
            if (hash == 79860982 && sectionId.equals("Shows")) {
              doorId = "shows_door";
            }
          } else if (sectionId.equals("Local News")) {
            doorId = "markets_door";
          }
        } else if (sectionId.equals("Sports")) {
          doorId = "sports";
        }
      }

      AnalyticsTracker tracker = this.getAnalyticsTracker();
      HeaderItem header = row.getHeaderItem();
      String headerName;
      if (header != null) {
        headerName = header.getName();
      } else {
        headerName = null;
      }

      tracker.trackVideoClick(label, headerName, rowPosition + 1, itemPosition, doorId);
    }
  }

  /**
   * Order matters: the presenter must be stored in tagViewModel before addLifecycleObserver runs.
   * The back callback is added to the activity dispatcher without a lifecycle owner, which is why
   * onDestroyView removes it by hand.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    this.registerUpcomingListener();
    OnBackPressedDispatcher dispatcher = this.requireActivity().getOnBackPressedDispatcher();
    CircleTagFragment.BackPressCallback callback = this.backCallback;
    callback.setEnabled(true);
    dispatcher.addCallback(callback);
    RowBuilder args = new RowBuilder(this.getArguments());
    // Scoped to this fragment through the injected factory, so a recreated view gets the same
    // presenter instance, which is configured again below.
    CircleTagPresenter presenter = new ViewModelProvider(this, this.getViewModelFactory()).get(CircleTagPresenter.class);
    presenter.setRestrictionSettings(this.getRestrictionInfo());
    presenter.setSectionTitle(args.getPageTitle());
    presenter.setSectionId(args.getPageId());
    Timber.Forest.d("oncreate: -> " + args.getPageTitle());
    // When the presenter invokes this listener, only the pending flag is set; the navigation
    // itself waits for the next back press.
    presenter.setPageRestriction(new ClickListener() {
      @Override
      public void onClick() {
        CircleTagFragment.BackPressCallback pendingCallback = CircleTagFragment.this.backCallback;
        pendingCallback.setPending(true);
      }
    });

    // The handler gets the fragment, page id, filter and settings, plus four callbacks:
    // related-row tracking, video tracking, the focus toggle and navigation for a selected video
    // item.
    presenter.setItemClickHandler(new RowItemClickHandler(this, presenter.getPageId(), this.getRestrictionInfo(), this.getAppSettings(), new RelatedRowClick(this), new VideoItemClick(this), new StarTimer(this), new VideoItemSelected(presenter, this)));
    MutableLiveData activeLiveData = presenter.getActiveLiveData();
    LifecycleOwner owner = this.getViewLifecycleOwner();
    StartPlay startPlay = new StartPlay(presenter, this);
    // Observed with the view's lifecycle owner, so the observer is dropped when the view is
    // destroyed; StartPlay resets the value to false after it navigates.
    activeLiveData.observe(owner, new ObserverAdapter(startPlay));
    this.tagViewModel = presenter;
    ViewDataBinding inflated = DataBindingUtil.inflate(inflater, LayoutIds.circleTag, container, false);
    Intrinsics.checkNotNullExpressionValue(inflated, "inflate(\n            inf…          false\n        )");
    CircleTagBinding binding = (CircleTagBinding) inflated;
    this.binding = binding;
    binding.setViewModel(presenter);
    this.addLifecycleObserver();
    // Both stay empty for a section id that matches none of the three names, and trackTagPage then
    // receives empty strings.
    String cat = "";
    String door = "";
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity());
    Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(requireActivity())");
    // Page tracking runs only when the stored preference equals "1YNN" exactly; a missing key
    // reads as the empty default and skips tracking.
    if (Intrinsics.areEqual(prefs.getString("IABUSPrivacy_String", ""), "1YNN")) {
      // Maps the page category to its analytics category and door names.
      String category = presenter.getSectionId();
      // Same hash-then-equals dispatch as in trackVideoItemClick, e.g. "Local News" gives category
      // "market" and door "markets_door".
      int hash = category.hashCode();
      if (hash != -1811893345) {
        if (hash != -1057106264) {
          if (hash == 79860982 && category.equals("Shows")) {
            cat = "show";
            door = "shows_door";
          }
        } else if (category.equals("Local News")) {
          cat = "market";
          door = "markets_door";
        }
      } else if (category.equals("Sports")) {
        cat = "sport";
        door = "sports";
      }

      AnalyticsTracker tracker = this.getAnalyticsTracker();
      tracker.trackTagPage(presenter.getPageId(), this.getAppSettings().getBreadcrumbTrail(), cat, door);
    }

    View root = binding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }

  /**
   * The presenter outlives the view, so the click handler built with this fragment is cleared and
   * the binding detached; removing the back callback lets later presses reach other handlers.
   */
  @Override
  public void onDestroyView() {
    this.backCallback.remove();
    CircleTagBinding binding = this.binding;
    RowsFragmentBase viewModel;
    if (binding != null) {
      viewModel = binding.getViewModel();
    } else {
      viewModel = null;
    }

    if (viewModel != null) {
      viewModel.setItemClickHandler(null);
    }

    binding = this.binding;
    if (binding != null) {
      binding.setViewModel(null);
    }

    super.onDestroyView();
  }

  /**
   * Each getter returns its injected field, or throws if onAttach has not injected it yet.
   */
  public final AnalyticsInfo getAnalyticsInfo() {
    AnalyticsInfo info = this.analyticsInfo;
    if (info == null) {
      Intrinsics.throwUninitializedPropertyAccessException("analyticsInfo");
    }

    return info;
  }

  public final AnalyticsTracker getAnalyticsTracker() {
    AnalyticsTracker tracker = this.analyticsTracker;
    if (tracker == null) {
      Intrinsics.throwUninitializedPropertyAccessException("analyticsTracker");
    }

    return tracker;
  }

  public final AppSettings getAppSettings() {
    AppSettings settings = this.appSettings;
    if (settings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("appSettings");
    }

    return settings;
  }

  public final ItemFilter getRestrictionInfo() {
    ItemFilter filter = this.restrictionInfo;
    if (filter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("restrictionInfo");
    }

    return filter;
  }

  public final ViewModelProvider.Factory getViewModelFactory() {
    ViewModelProvider.Factory factory = this.viewModelFactory;
    if (factory == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
    }

    return factory;
  }

  @Override
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Injection runs before super.onAttach, so the fields are set before onCreateView or any later
    // callback reads them.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  // Accessors used by the function reference classes of this fragment.
  public static final CircleTagFragment.BackPressCallback access$getBackCallback$p(CircleTagFragment fragment) {
    return fragment.backCallback;
  }

  public static final RowsFragmentBase access$getTagViewModel$p(CircleTagFragment fragment) {
    return fragment.tagViewModel;
  }

  public static final void access$starTimer(CircleTagFragment fragment, boolean run) {
    fragment.starTimer(run);
  }

  public static final void access$trackRelatedRowClick(CircleTagFragment fragment, Row row, int itemPosition, String label) {
    fragment.trackRelatedRowClick(row, itemPosition, label);
  }

  public static final void access$trackVideoItemClick(CircleTagFragment fragment, Row row, String label, int itemPosition) {
    fragment.trackVideoItemClick(row, label, itemPosition);
  }

  // Navigates up on back press once a refresh has marked it as pending.
  private static final class BackPressCallback extends OnBackPressedCallback {
    /**
     * Set by the page-restriction listener and cleared after navigating up. While it is false, the
     * enabled callback still takes each back press and does nothing, so the press is consumed.
     */
    private boolean pending;
    private final Fragment fragment;

    @Override
    public void handleOnBackPressed() {
      if (this.pending) {
        androidx.navigation.fragment.FragmentKt.findNavController(this.fragment).navigateUp();
        // Disabling after navigating lets later presses go to other callbacks until onCreateView
        // enables it again.
        this.setEnabled(false);
        this.pending = false;
      }

    }

    public final void setPending(boolean pending) {
      this.pending = pending;
    }

    public BackPressCallback(Fragment fragment) {
      // Starts enabled; onCreateView also sets it enabled before adding it to the dispatcher.
      super(true);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
    }
  }
}
