package app.injection;

import androidx.fragment.app.j_2;

import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Turns the FullscreenVideoFragment into the j_2 binding through
 * ProviderModule.fullscreenFragment, so anything asking for j_2 gets it.
 */
public final class FullscreenFragmentFactory implements Factory<j_2> {
    private final Provider<FullscreenVideoFragment> fragmentProvider;

    public FullscreenFragmentFactory(Provider<FullscreenVideoFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static FullscreenFragmentFactory create(Provider<FullscreenVideoFragment> provider) {
        return new FullscreenFragmentFactory(provider);
    }

    /**
     * A null from the module method throws and is never injected.
     */
    public static j_2 provideFragment(FullscreenVideoFragment fullscreenVideoFragment) {
        return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.fullscreenFragment(fullscreenVideoFragment));
    }

    @Override
    public j_2 get() {
        return provideFragment(this.fragmentProvider.get());
    }
}
