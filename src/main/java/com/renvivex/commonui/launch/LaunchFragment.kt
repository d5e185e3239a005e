/*
 * The launch screen builds LaunchViewModel in onCreate, ties it to the fragment's lifecycle and
 * registers a property callback. The view plays a Lottie animation whose listener comes from the
 * view model. Each property change re-checks both readiness flags. The first time both are true,
 * the callback removes itself and navigates to home, so the navigation happens once. onDestroy
 * removes the callback in case it never fired.
 */
package com.renvivex.commonui.launch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.launch.LaunchViewModel
import app.launch.LottieBindings
import com.airbnb.lottie.LottieAnimationView
import com.caldelin.ott.R
import dagger.android.support.AndroidSupportInjection

/**
 * The start screen: plays the launch animation while LaunchViewModel syncs the catalog and
 * refreshes sign-in, then moves on to the home page once both are done.
 */
class LaunchFragment : Fragment() {

    /**
     * Read in onCreate to build the view model.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: LaunchViewModel

    /**
     * The property id is ignored, so every change re-checks both flags. If the catalog becomes
     * ready first, nothing happens. Once the animation also finishes, the next change navigates.
     */
    private val readyCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (viewModel.isCatalogReady && viewModel.isAnimationDone) {
                // The callback is removed before navigating, so a further change fired during
                // navigation cannot navigate a second time.
                viewModel.removeOnPropertyChangedCallback(this)
                findNavController().navigate(R.id.launchToHomeAction)
            }
        }
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built in onCreate rather than onCreateView, so it and its callback
        // span the fragment's whole life, across view recreation.
        viewModel = ViewModelProvider(this, viewModelFactory)[LaunchViewModel::class.java]
        // The view model starts the sync on start and lets go of it on destroy.
        lifecycle.addObserver(viewModel)
        // Registered once per fragment instance and paired with the removal in onDestroy.
        viewModel.addOnPropertyChangedCallback(readyCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_launch, container, false)
        val animation = ViewCompat.requireViewById<LottieAnimationView>(root, R.id.launchAnimation)
        // The view model's listener receives the animation's events.
        animation.addAnimatorListener(viewModel.animatorListener)
        // The animation starts only while isAnimationPending is true.
        LottieBindings.playAnimationIf(animation, viewModel.isAnimationPending)
        return root
    }

    override fun onDestroy() {
        viewModel.removeOnPropertyChangedCallback(readyCallback)
        super.onDestroy()
    }
}
