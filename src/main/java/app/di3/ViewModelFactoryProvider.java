/*
 * Dagger factory for the ViewModelFactory. get() reads the map from ViewModel class to Provider
 * and hands it to ViewModelFactories.Companion.create. This class calls get() on none of the map's
 * Providers, and a null result from create throws a NullPointerException.
 */
package app.di3;

import androidx.lifecycle.ViewModel;

import app.viewmodel.ViewModelFactory;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
        this.viewModelProvidersProvider = viewModelProvidersProvider;
    }

    @Override
    public ViewModelFactory get() {
        return provideViewModelFactory(viewModelProvidersProvider.get());
    }

    public static ViewModelFactory provideViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> map) {
        return Preconditions.checkNotNullFromProvides(ViewModelFactories.Companion.create(map));
    }
}
