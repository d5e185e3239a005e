package app.injection;

import androidx.fragment.app.FragmentActivity;

import com.renvivex.commonui.homepage.HomeFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Turns HomeFragment into the FragmentActivity binding through HomeProviderModule.homeFragment.
 */
public final class HomeFragmentFactory implements Factory<FragmentActivity> {
    private final Provider<HomeFragment> fragmentProvider;

    public HomeFragmentFactory(Provider<HomeFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static HomeFragmentFactory create(Provider<HomeFragment> provider) {
        return new HomeFragmentFactory(provider);
    }

    /**
     * A null from the module method throws and is never injected.
     */
    public static FragmentActivity provideFragment(HomeFragment homeFragment) {
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.homeFragment(homeFragment));
    }

    @Override
    public FragmentActivity get() {
        return provideFragment(this.fragmentProvider.get());
    }
}
