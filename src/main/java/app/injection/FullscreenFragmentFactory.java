/*
 * Dagger factory that supplies the FragmentActivity binding from whatever FullscreenVideoFragment
 * its provider yields.
 */
package app.injection;

import androidx.fragment.app.FragmentActivity;

import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Turns the FullscreenVideoFragment into the FragmentActivity binding through
 * ProviderModule.fullscreenFragment, so anything asking for FragmentActivity gets it.
 */
public final class FullscreenFragmentFactory implements Factory<FragmentActivity> {
    private final Provider<FullscreenVideoFragment> fragmentProvider;

    public FullscreenFragmentFactory(Provider<FullscreenVideoFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static FullscreenFragmentFactory create(Provider<FullscreenVideoFragment> provider) {
        return new FullscreenFragmentFactory(provider);
    }

    public static FragmentActivity provideFragment(FullscreenVideoFragment fullscreenVideoFragment) {
        // Throws a NullPointerException instead of handing out null if the module method returns
        // null.
        return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.fullscreenFragment(fullscreenVideoFragment));
    }

    @Override
    public FragmentActivity get() {
        // Asks the provider for the fragment on each call and returns whatever the module maps it
        // to.
        return provideFragment(this.fragmentProvider.get());
    }
}
