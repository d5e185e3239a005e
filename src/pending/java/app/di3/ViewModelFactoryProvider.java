package app.di3;

import androidx.lifecycle.ViewModel;

import app.viewmodel.ViewModelFactory;

import java.util.Map;

import aj.a_2;
import rh.c_2;
import rh.f_2;

public final class ViewModelFactoryProvider implements c_2<ViewModelFactory> {
    @Override
    public ViewModelFactory get() {
        // This always passes null as the map of view-model providers.
        return provideViewModelFactory(null);
    }

    public static ViewModelFactory provideViewModelFactory(Map<Class<? extends ViewModel>, a_2<ViewModel>> map) {
        return f_2.e(ViewModelFactories.factory.provideViewModelFactory(map));
    }
}
