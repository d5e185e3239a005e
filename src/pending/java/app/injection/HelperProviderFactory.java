package app.injection;

import androidx.fragment.app.j_2;

import app.cast.belsario.BelsarioSessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a BelsarioSessionManager built from the j_2 binding through HomeProviderModule.helper. It
 * is built again on every get().
 */
public final class HelperProviderFactory implements Factory<BelsarioSessionManager> {
    private final Provider<j_2> fragmentProvider;

    public HelperProviderFactory(Provider<j_2> provider) {
        this.fragmentProvider = provider;
    }

    public static HelperProviderFactory create(Provider<j_2> provider) {
        return new HelperProviderFactory(provider);
    }

    /**
     * A null manager throws here and is never injected.
     */
    public static BelsarioSessionManager provideHelper(j_2 fragment) {
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.helper(fragment));
    }

    @Override
    public BelsarioSessionManager get() {
        return provideHelper(this.fragmentProvider.get());
    }
}
