package app.injection;

import androidx.fragment.app.j_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import player.ads.VideoResourceLoader;

import javax.inject.Provider;

/**
 * Builds a VideoResourceLoader from the j_2 binding and a VideoResourceLoader.Factory through
 * ProviderModule.feature. Each get() resolves both providers again.
 */
public final class FeatureProviderFactory implements Factory<VideoResourceLoader> {
    private final Provider<j_2> fragmentProvider;
    private final Provider<VideoResourceLoader.Factory> builderProvider;

    public FeatureProviderFactory(Provider<j_2> provider, Provider<VideoResourceLoader.Factory> provider2) {
        this.fragmentProvider = provider;
        this.builderProvider = provider2;
    }

    public static FeatureProviderFactory create(Provider<j_2> provider, Provider<VideoResourceLoader.Factory> provider2) {
        return new FeatureProviderFactory(provider, provider2);
    }

    /**
     * A null result from ProviderModule.feature throws here and never reaches the injection site.
     */
    public static VideoResourceLoader provideFeature(j_2 fragment, VideoResourceLoader.Factory factory) {
        return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.feature(fragment, factory));
    }

    @Override
    public VideoResourceLoader get() {
        return provideFeature(this.fragmentProvider.get(), this.builderProvider.get());
    }
}
