/*
 * Dagger factory for the BelsarioSessionManager binding; it depends only on the FragmentActivity
 * binding.
 */
package app.injection;

import androidx.fragment.app.FragmentActivity;

import app.cast.belsario.BelsarioSessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a BelsarioSessionManager built from the FragmentActivity binding through HomeProviderModule.helper. It
 * is built again on every get().
 */
public final class HelperProviderFactory implements Factory<BelsarioSessionManager> {
    private final Provider<FragmentActivity> fragmentProvider;

    public HelperProviderFactory(Provider<FragmentActivity> provider) {
        this.fragmentProvider = provider;
    }

    public static HelperProviderFactory create(Provider<FragmentActivity> provider) {
        return new HelperProviderFactory(provider);
    }

    public static BelsarioSessionManager provideHelper(FragmentActivity fragment) {
        // checkNotNullFromProvides turns a null result from HomeProviderModule.helper into a
        // NullPointerException, so get never returns null.
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.helper(fragment));
    }

    @Override
    public BelsarioSessionManager get() {
        return provideHelper(this.fragmentProvider.get());
    }
}
