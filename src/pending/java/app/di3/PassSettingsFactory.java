package app.di3;

import app.settings.KeyValueStore;
import mvpd.MvpdAuthStore;

import aj.a_2;
import rh.c_2;
import rh.f_2;

public final class PassSettingsFactory implements c_2<MvpdAuthStore> {
    private final a_2<KeyValueStore> settingsStoreProvider;

    public PassSettingsFactory(a_2<KeyValueStore> settingsStoreProvider) {
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static PassSettingsFactory create(a_2<KeyValueStore> settingsStoreProvider) {
        return new PassSettingsFactory(settingsStoreProvider);
    }

    /**
     * This static form lets callers build an MvpdAuthStore without a factory instance.
     */
    public static MvpdAuthStore providePassSettings(KeyValueStore settingsStore) {
        return f_2.e(SettingsModule.INSTANCE.providePassSettings(settingsStore));
    }

    @Override
    public MvpdAuthStore get() {
        // The provider is queried on every get(), so each call yields a new MvpdAuthStore.
        return providePassSettings(settingsStoreProvider.get());
    }
}
