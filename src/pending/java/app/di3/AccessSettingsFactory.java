package app.di3;

import app.settings.KeyValueStore;
import auth.AuthTokenStore;

import aj.a_2;
import rh.c_2;
import rh.f_2;

public final class AccessSettingsFactory implements c_2<AuthTokenStore> {
    private final a_2<KeyValueStore> settingsStoreProvider;

    public AccessSettingsFactory(a_2<KeyValueStore> settingsStoreProvider) {
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static AccessSettingsFactory create(a_2<KeyValueStore> settingsStoreProvider) {
        return new AccessSettingsFactory(settingsStoreProvider);
    }

    /**
     * This static form lets callers build an AuthTokenStore without a factory instance.
     */
    public static AuthTokenStore provideAccessSettings(KeyValueStore settingsStore) {
        return f_2.e(SettingsModule.INSTANCE.provideAccessSettings(settingsStore));
    }

    @Override
    public AuthTokenStore get() {
        // The provider is queried on every get(), so each call yields a new AuthTokenStore.
        return provideAccessSettings(settingsStoreProvider.get());
    }
}
