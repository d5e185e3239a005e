/*
 * Builds view models from two injected maps keyed by class: assisted creators that take a
 * SavedStateHandle, and plain providers. Both lookups try the exact class first. After that they
 * take the first key that is a subtype of the requested class, in map iteration order.
 * SavedStateFactory tries the assisted creators with its handle before falling back to the plain
 * providers.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.savedstate.SavedStateRegistryOwner

class ViewModelFactory constructor(
    private val assistedFactories: Map<Class<out ViewModel>, @JvmSuppressWildcards ViewModelCreator<out ViewModel>>,
    private val viewModelProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards javax.inject.Provider<ViewModel>>
) : ViewModelProvider.Factory {

    private fun <T : ViewModel> createFromAssisted(modelClass: Class<T>, handle: SavedStateHandle): ViewModel? {
        var creator: ViewModelCreator<out ViewModel>? = assistedFactories.get(modelClass)
        if (creator != null) {
            return creator.create(handle)
        }


        // With no exact key, take the first registered class assignable to modelClass; returning
        // null lets the caller fall back to the providers.
        for (item in assistedFactories.entries) {
            if (modelClass.isAssignableFrom(item.key)) {
                creator = item.value
                break
            }
        }

        if (creator == null) {
            return null
        }

        return creator.create(handle)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: javax.inject.Provider<ViewModel>? = viewModelProviders.get(modelClass)
        if (creator != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                return creator.get() as T
            } catch (e: Exception) {
                // Any failure inside the provider is rethrown wrapped in a RuntimeException.
                throw RuntimeException(e)
            }
        }


        for (item in viewModelProviders.entries) {
            if (modelClass.isAssignableFrom(item.key)) {
                creator = item.value
                break
            }
        }
        if (creator != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                return creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        // Reached only when neither an exact key nor a subtype key matches.
        throw IllegalArgumentException("unknown model class $modelClass")
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The default implementation ignores extras and calls create(modelClass).
        return super.create(modelClass, extras)
    }

    /**
     * Use the result where view models need a SavedStateHandle; bundle supplies its default state.
     */
    fun savedStateFactory(owner: SavedStateRegistryOwner, bundle: Bundle?): AbstractSavedStateViewModelFactory {
        return SavedStateFactory(owner, bundle)
    }

    internal inner class SavedStateFactory(owner: SavedStateRegistryOwner, bundle: Bundle?) :
        AbstractSavedStateViewModelFactory(owner, bundle) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // Assisted factories first, then the plain providers of the outer factory.
            val viewModel: ViewModel = createFromAssisted(modelClass, handle) ?: this@ViewModelFactory.create(modelClass)
            try {
                @Suppress("UNCHECKED_CAST")
                return viewModel as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

    }

}
