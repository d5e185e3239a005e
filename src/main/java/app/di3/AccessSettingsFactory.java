/*
 * Dagger factory that turns the KeyValueStore from its provider into an AuthTokenStore through
 * SettingsModule. Each get() yields a new store, because the module constructs one per call. A
 * null result from the module throws a NullPointerException.
 */
package app.di3;

import app.settings.KeyValueStore;
import auth.AuthTokenStore;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccessSettingsFactory implements Factory<AuthTokenStore> {
    private final Provider<KeyValueStore> settingsStoreProvider;

    public AccessSettingsFactory(Provider<KeyValueStore> settingsStoreProvider) {
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static AccessSettingsFactory create(Provider<KeyValueStore> settingsStoreProvider) {
        return new AccessSettingsFactory(settingsStoreProvider);
    }

    public static AuthTokenStore provideAccessSettings(KeyValueStore settingsStore) {
        return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideAccessSettings(settingsStore));
    }

    @Override
    public AuthTokenStore get() {
        return provideAccessSettings(settingsStoreProvider.get());
    }
}
