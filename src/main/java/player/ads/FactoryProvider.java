/*
 * Adapts VideoResourceLoaderFactory to the VideoResourceLoader.Factory interface. provide() wraps
 * one such adapter in a Dagger InstanceFactory, so each get() on that provider returns that same
 * instance.
 */
package player.ads;

import javax.inject.Provider;

import android.app.Activity;

import dagger.internal.InstanceFactory;

public final class FactoryProvider implements VideoResourceLoader.Factory {

    private final VideoResourceLoaderFactory factory;

    FactoryProvider(VideoResourceLoaderFactory videoResourceLoaderFactory) {
        this.factory = videoResourceLoaderFactory;
    }

    public static Provider<VideoResourceLoader.Factory> provide(VideoResourceLoaderFactory videoResourceLoaderFactory) {
        return InstanceFactory.create(new FactoryProvider(videoResourceLoaderFactory));
    }

    @Override
    public VideoResourceLoader createLoader(Activity activity) {
        return this.factory.createLoader(activity);
    }
}
