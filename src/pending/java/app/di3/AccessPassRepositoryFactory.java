package app.di3;

import auth.AuthTokenStore;
import mvpd.MvpdAuthStore;
import playback.filter.ItemFilter;

import aj.a_2;
import rh.c_2;
import rh.f_2;

public final class AccessPassRepositoryFactory implements c_2<ItemFilter> {
    private final a_2<AuthTokenStore> accessSettingsProvider;
    private final a_2<MvpdAuthStore> passSettingsProvider;

    public AccessPassRepositoryFactory(a_2<AuthTokenStore> accessSettingsProvider, a_2<MvpdAuthStore> passSettingsProvider) {
        this.accessSettingsProvider = accessSettingsProvider;
        this.passSettingsProvider = passSettingsProvider;
    }

    public static AccessPassRepositoryFactory create(a_2<AuthTokenStore> accessSettingsProvider, a_2<MvpdAuthStore> passSettingsProvider) {
        return new AccessPassRepositoryFactory(accessSettingsProvider, passSettingsProvider);
    }

    /**
     * Arguments here go access then pass. SettingsModule swaps that order when it builds the
     * VideoItemFilter.
     */
    public static ItemFilter provideAccessPassRepository(AuthTokenStore accessSettings, MvpdAuthStore passSettings) {
        return f_2.e(SettingsModule.INSTANCE.provideAccessPassRepository(accessSettings, passSettings));
    }

    @Override
    public ItemFilter get() {
        // Both providers are queried on every get(), access first, so each call builds a new
        // filter.
        return provideAccessPassRepository(accessSettingsProvider.get(), passSettingsProvider.get());
    }
}
