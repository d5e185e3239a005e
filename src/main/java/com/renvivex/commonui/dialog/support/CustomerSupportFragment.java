/*
 * Shows a full-screen customer support screen driven by a BaseSupportViewModel obtained from the
 * injected factory. onCreateView inflates the data-binding layout, gets the view model, hands it
 * two callbacks, registers it as a lifecycle observer when it is one, and binds it to the layout.
 * The view model decides when to invoke the callbacks: the primary one navigates up and the
 * secondary one opens the support destination. onViewCreated then moves focus to the first
 * focusable view.
 */
package com.renvivex.commonui.dialog.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleObserver;

import binding.CustomerSupportBinding;

import app.support.viewmodel.BaseSupportViewModel;

import kotlin.Unit;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function0;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import timber.log.Timber;

public final class CustomerSupportFragment extends DialogFragment {
    /**
     * Public and set by injection in onAttach; it must be non-null before onCreateView runs.
     */
    public ViewModelProvider.Factory viewModelFactory;
    private CustomerSupportBinding binding;
    private BaseSupportViewModel customerSupportViewModel;
    /**
     * Set to true by the secondary action just before it navigates.
     */
    private boolean hasNavigated;

    public CustomerSupportFragment() {
    }

    private final void registerLifecycleObserver() {
        BaseSupportViewModel viewModel = this.customerSupportViewModel;
        // Only view models that implement LifecycleObserver are added as lifecycle observers.
        if (viewModel instanceof LifecycleObserver) {
            LifecycleObserver observer = (LifecycleObserver) viewModel;
            // Remove first so the view model is observed only once.
            this.getLifecycle().removeObserver(observer);
            // A newly added observer is brought up to the lifecycle's current state, so it also
            // gets the events that fired before this call.
            this.getLifecycle().addObserver(observer);
        }
    }

    private final void bindTimeoutCallbacks() {
        BaseSupportViewModel viewModel = this.customerSupportViewModel;

        // The primary action logs a timeout and goes back one destination with navigateUp.
        viewModel.setPrimaryAction(new Function0() {
            public final void onTimeout() {
                Timber.Forest.d("Timed out.");
                NavHostFragment.findNavController(CustomerSupportFragment.this).navigateUp();
            }

            @Override
            public Object invoke() {
                this.onTimeout();
                return Unit.INSTANCE;
            }
        });
        viewModel = this.customerSupportViewModel;

        // The secondary action records that navigation happened and opens
        // ViewIds.supportDestination.
        viewModel.setSecondaryAction(new Function0() {
            public final void onNavigate() {
                CustomerSupportFragment.this.hasNavigated = true;
                NavHostFragment.findNavController(CustomerSupportFragment.this).navigate(ViewIds.supportDestination);
            }

            @Override
            public Object invoke() {
                this.onNavigate();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, LayoutIds.customerSupport, container, false);
        this.binding = (CustomerSupportBinding) inflated;
        // The view model is scoped to this fragment, so a recreated view gets the same instance,
        // and the callbacks and observer are applied to it again on each onCreateView.
        this.customerSupportViewModel = (new ViewModelProvider(this, this.getViewModelFactory())).get(BaseSupportViewModel.class);
        this.bindTimeoutCallbacks();
        this.registerLifecycleObserver();
        CustomerSupportBinding supportBinding = this.binding;

        // The view model is bound only after its callbacks are set, so the layout always sees a
        // view model that has both actions.
        supportBinding.setViewModel(this.customerSupportViewModel);
        ViewDataBinding rootBinding = this.binding;

        return rootBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The focus request waits until the view hierarchy exists, because firstFocusable comes
        // from the binding created in onCreateView.
        this.binding.firstFocusable.requestFocus();
    }


    public final ViewModelProvider.Factory getViewModelFactory() {
        return this.viewModelFactory;
    }

    @Override
    public void onAttach(Context context) {
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform's full-screen black theme without a title bar instead of a dialog
        // frame.
        this.setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
