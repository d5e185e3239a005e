/*
 * Dagger factory for the VideoResourceLoader binding, with construction left to
 * ProviderModule.feature.
 */
package app.injection;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import player.ads.VideoResourceLoader;

import javax.inject.Provider;

/**
 * Builds a VideoResourceLoader from the FragmentActivity binding and a VideoResourceLoader.Factory through
 * ProviderModule.feature. Each get() resolves both providers again.
 */
public final class FeatureProviderFactory implements Factory<VideoResourceLoader> {
    private final Provider<FragmentActivity> fragmentProvider;
    private final Provider<VideoResourceLoader.Factory> factoryProvider;

    public FeatureProviderFactory(Provider<FragmentActivity> provider, Provider<VideoResourceLoader.Factory> provider2) {
        this.fragmentProvider = provider;
        this.factoryProvider = provider2;
    }

    /**
     * The static create and provideFeature let generated component code build this factory or call
     * the module directly without going through get.
     */
    public static FeatureProviderFactory create(Provider<FragmentActivity> provider, Provider<VideoResourceLoader.Factory> provider2) {
        return new FeatureProviderFactory(provider, provider2);
    }

    public static VideoResourceLoader provideFeature(FragmentActivity fragment, VideoResourceLoader.Factory factory) {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, so no caller receives a null loader.
        return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.feature(fragment, factory));
    }

    @Override
    public VideoResourceLoader get() {
        return provideFeature(this.fragmentProvider.get(), this.factoryProvider.get());
    }
}
