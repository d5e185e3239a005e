/*
 * Dagger factory for the VideoResourceLoader binding on the home side; construction is left to
 * HomeProviderModule.homeFeature.
 */
package app.injection;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import player.ads.VideoResourceLoader;

import javax.inject.Provider;

/**
 * Home counterpart of FeatureProviderFactory that calls HomeProviderModule.homeFeature. Each get()
 * resolves the FragmentActivity binding and the loader factory again.
 */
public final class HomeFeatureProviderFactory implements Factory<VideoResourceLoader> {
    private final Provider<FragmentActivity> fragmentProvider;
    private final Provider<VideoResourceLoader.Factory> factoryProvider;

    public HomeFeatureProviderFactory(Provider<FragmentActivity> provider, Provider<VideoResourceLoader.Factory> provider2) {
        this.fragmentProvider = provider;
        this.factoryProvider = provider2;
    }

    public static HomeFeatureProviderFactory create(Provider<FragmentActivity> provider, Provider<VideoResourceLoader.Factory> provider2) {
        return new HomeFeatureProviderFactory(provider, provider2);
    }

    public static VideoResourceLoader provideFeature(FragmentActivity fragment, VideoResourceLoader.Factory factory) {
        // The module result passes through checkNotNullFromProvides, which throws a
        // NullPointerException on null rather than returning it.
        return Preconditions.checkNotNullFromProvides(HomeProviderModule.INSTANCE.homeFeature(fragment, factory));
    }

    @Override
    public VideoResourceLoader get() {
        // Both arguments come from their providers at call time, in the order the module method
        // declares them.
        return provideFeature(this.fragmentProvider.get(), this.factoryProvider.get());
    }
}
