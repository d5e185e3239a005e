/*
 * Dagger factory for SettingsViewModel. It holds one provider per dependency. get pulls one value
 * from each provider and passes them through newInstance, so every call builds a new view model
 * from whatever instances the providers return. create and the constructor take the providers in
 * the view model's constructor order: screen manager, app settings, MVPD store, access token
 * store.
 */
package app.tv;

import javax.inject.Provider;

import app.channel.ChannelRowManager;
import app.settings.AppSettings;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import dagger.internal.Factory;

public final class SettingsViewModelFactory implements Factory<SettingsViewModel> {
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;
    private final Provider<ChannelRowManager> screenProvider;

    public SettingsViewModelFactory(Provider<ChannelRowManager> screenProvider, Provider<AppSettings> appSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AuthTokenStore> accessSettingsProvider) {
        this.screenProvider = screenProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
        this.accessSettingsProvider = accessSettingsProvider;
    }

    public static SettingsViewModelFactory create(Provider<ChannelRowManager> screenProvider, Provider<AppSettings> appSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider, Provider<AuthTokenStore> accessSettingsProvider) {
        return new SettingsViewModelFactory(screenProvider, appSettingsProvider, passSettingsProvider, accessSettingsProvider);
    }

    public static SettingsViewModel newInstance(ChannelRowManager channelRowManager, AppSettings appSettings, MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        return new SettingsViewModel(channelRowManager, appSettings, passSettings, accessSettings);
    }

    @Override
    public SettingsViewModel get() {
        // The provider order here mirrors the constructor. Each argument has a distinct type, so a
        // misordering fails at compile time rather than at run time.
        return newInstance(this.screenProvider.get(), this.appSettingsProvider.get(), this.passSettingsProvider.get(), this.accessSettingsProvider.get());
    }
}
