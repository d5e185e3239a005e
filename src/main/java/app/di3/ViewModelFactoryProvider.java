package app.di3;

import androidx.lifecycle.ViewModel;

import app.viewmodel.ViewModelFactory;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    @Override
    public ViewModelFactory get() {
        // This always passes null as the map of view-model providers.
        return provideViewModelFactory(null);
    }

    public static ViewModelFactory provideViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> map) {
        return Preconditions.checkNotNullFromProvides(ViewModelFactories.Companion.create(map));
    }
}
