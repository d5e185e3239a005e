/*
 * Dagger factory for an ItemFilter. Each get() asks both providers for their current instances and
 * passes them to SettingsModule, which builds a new VideoItemFilter on every call, so nothing is
 * cached here. checkNotNullFromProvides throws a NullPointerException if the module returns null.
 */
package app.di3;

import auth.AuthTokenStore;
import mvpd.MvpdAuthStore;
import playback.filter.ItemFilter;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccessPassRepositoryFactory implements Factory<ItemFilter> {
    private final Provider<AuthTokenStore> accessSettingsProvider;
    private final Provider<MvpdAuthStore> passSettingsProvider;

    public AccessPassRepositoryFactory(Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider) {
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
    }

    public static AccessPassRepositoryFactory create(Provider<AuthTokenStore> accessSettingsProvider, Provider<MvpdAuthStore> passSettingsProvider) {
        return new AccessPassRepositoryFactory(accessSettingsProvider, passSettingsProvider);
    }

    /**
     * Static, so it can be called without a factory instance. The arguments reach VideoItemFilter
     * in reverse order.
     */
    public static ItemFilter provideAccessPassRepository(AuthTokenStore accessSettings, MvpdAuthStore passSettings) {
        return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideAccessPassRepository(accessSettings, passSettings));
    }

    @Override
    public ItemFilter get() {
        return provideAccessPassRepository(accessSettingsProvider.get(), passSettingsProvider.get());
    }
}
