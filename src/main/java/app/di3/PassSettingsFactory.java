/*
 * Dagger factory that wraps the KeyValueStore from its provider in a new MvpdAuthStore through
 * SettingsModule on each get(). AccessSettingsFactory takes the same store type, so both auth
 * stores read one backing store when the provider returns the same instance.
 */
package app.di3;

import app.settings.KeyValueStore;
import mvpd.MvpdAuthStore;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassSettingsFactory implements Factory<MvpdAuthStore> {
    private final Provider<KeyValueStore> settingsStoreProvider;

    public PassSettingsFactory(Provider<KeyValueStore> settingsStoreProvider) {
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static PassSettingsFactory create(Provider<KeyValueStore> settingsStoreProvider) {
        return new PassSettingsFactory(settingsStoreProvider);
    }

    public static MvpdAuthStore providePassSettings(KeyValueStore settingsStore) {
        return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.providePassSettings(settingsStore));
    }

    @Override
    public MvpdAuthStore get() {
        return providePassSettings(settingsStoreProvider.get());
    }
}
