/*
 * Builds a ViewModelFactory from a map of ViewModel classes to their providers, passing a new
 * empty mutable map as its first argument.
 */
package app.di3

import androidx.lifecycle.ViewModel
import app.viewmodel.ViewModelFactory
import javax.inject.Provider

abstract class ViewModelFactories {

    companion object {
        fun create(viewModelProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>): ViewModelFactory = ViewModelFactory(mutableMapOf(), viewModelProviders)
    }
}
