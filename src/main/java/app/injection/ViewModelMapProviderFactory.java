/*
 * Dagger factory that turns the multibound map of ViewModel classes to their creators into the
 * ViewModelFactory, through HomeProviderModule.viewModels.
 */
package app.injection;

import androidx.lifecycle.ViewModel;

import app.viewmodel.ViewModelCreator;
import app.viewmodel.ViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelMapProviderFactory implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, ViewModelCreator<? extends ViewModel>>> viewModelsProvider;

    public ViewModelMapProviderFactory(Provider<Map<Class<? extends ViewModel>, ViewModelCreator<? extends ViewModel>>> provider) {
        this.viewModelsProvider = provider;
    }

    public static ViewModelFactory provideViewModels(Map<Class<? extends ViewModel>, ViewModelCreator<? extends ViewModel>> entries) {
        // The map goes straight to the module; checkNotNullFromProvides throws a
        // NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.viewModels(entries));
    }

    @Override
    public ViewModelFactory get() {
        return provideViewModels(this.viewModelsProvider.get());
    }
}
