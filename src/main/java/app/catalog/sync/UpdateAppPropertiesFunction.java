/*
 * Reads a player configuration out of a fetched Catalog, applies it to ad, prompt and app
 * settings, and passes the Catalog on unchanged as one step of an RxJava chain. The config arrives
 * as JSON text in the page's pageType string and is parsed with Moshi into a PlayerConfig. apply
 * first stores the raw text and feeds one parse to the ad-module handler. It then parses again and
 * runs the prompt, timeout, nonce and auth updaters in that order. Each updater finds its module
 * by name, and a missing config, module or parameter either falls back to defaults or leaves
 * settings as they are, depending on the updater.
 */
package app.catalog.sync;

import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.ks.Page;
import com.renvivex.common.dto.ks.config.PlayerConfig;

import app.settings.AppSettings;

import app.settings.PromptSession;

import app.uvp.ConfigStore;

import ads.AdTagManager;

import app.moshi.MoshiProvider;

import app.time.ActionNotifier;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class UpdateAppPropertiesFunction implements io.reactivex.rxjava3.functions.Function<Catalog, Catalog> {

    /**
     * May be null; when it is, apply skips storing the raw config text.
     */
    @Nullable
    private final ConfigStore sessionStore;

    @NotNull
    private final AdTagManager adRepo;

    @NotNull
    private final PromptSession promptSettings;

    @NotNull
    private final AppSettings appSettings;

    public UpdateAppPropertiesFunction(@Nullable ConfigStore sessionStore, @NotNull AdTagManager adRepo, @NotNull PromptSession promptSettings, @NotNull AppSettings appSettings) {
        Intrinsics.checkNotNullParameter(adRepo, "adRepo");
        Intrinsics.checkNotNullParameter(promptSettings, "promptSettings");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        this.sessionStore = sessionStore;
        this.adRepo = adRepo;
        this.promptSettings = promptSettings;
        this.appSettings = appSettings;
    }

    /**
     * Keeps only enabled modules. For each one whose name equals a fixed string exactly
     * (case-sensitive), it calls setUseGam(false) and copies up to three ad values from the
     * module's params. For each param, getValue picks the target setting and getName supplies the
     * text written: a param with value "csid_vod" and name "abc" calls setVodSiteId("abc").
     * Returns null when there is no config or no module list, otherwise the filtered list.
     */
    private final List<PlayerConfig.Module> applyPlayerModules(PlayerConfig playerConfig) {
        List<PlayerConfig.Module> modules = playerConfig != null ? playerConfig.getModules() : null;
        if (modules == null) {
            return null;
        }
        ArrayList<PlayerConfig.Module> enabledModules = new ArrayList<>();
        for (PlayerConfig.Module module : modules) {
            if (module.getEnabled()) {
                enabledModules.add(module);
            }
        }
        for (PlayerConfig.Module module : enabledModules) {
            if (!Intrinsics.areEqual(module.getName(), "Freewheel")) {
                continue;
            }
            // Called before the params are checked, so a matching module with no params still
            // makes this change.
            this.adRepo.setUseGam(false);
            List<PlayerConfig.Param> params = module.getParams();
            if (params == null) {
                continue;
            }
            for (PlayerConfig.Param param : params) {
                String key = param.getValue();
                if (key == null) {
                    continue;
                }
                // Blank values leave the current ad settings untouched
                switch (key) {
                    case "csid_live": {
                        String value = param.getName();
                        if (value != null && !StringsKt.isBlank(value)) {
                            this.adRepo.setLiveSiteId(value);
                        }
                        break;
                    }
                    case "adCallOverride": {
                        String value = param.getName();
                        if (value != null && !StringsKt.isBlank(value)) {
                            this.adRepo.setFwUrl(value);
                        }
                        break;
                    }
                    case "csid_vod": {
                        String value = param.getName();
                        if (value != null && !StringsKt.isBlank(value)) {
                            this.adRepo.setVodSiteId(value);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return enabledModules;
    }

    /**
     * Case-insensitive: "true", "TRUE" and "1" give true, while null, blank, "yes" or "0" give
     * false.
     */
    private final boolean parseBoolean(String value) {
        return Intrinsics.areEqual((value != null ? value : "").toLowerCase(Locale.ROOT), "true") || Intrinsics.areEqual((value != null ? value : "").toLowerCase(Locale.ROOT), "1");
    }

    /**
     * Writes the three carousel and browse timing settings, starting from defaults of 5, 10 and
     * 20. Each param's lowercased value picks the setting, and its name is parsed as the number,
     * with the current value passed as the fallback. Example: a param with value "CarouselSpeed"
     * and name "8" gives a carouselSpeed of 8, while the other two stay at 10 and 20.
     */
    private final void updateAssortedTimeouts(PlayerConfig playerConfig) {
        List<PlayerConfig.Param> params;
        timber.log.Timber.Forest.d("[CSV-5810] UpdateAppPropertiesFunction updateAssortedTimeouts here");
        int carouselSpeed = 5;
        int carouselUserTimeout = 10;
        int browseModeTimeout = 20;
        PlayerConfig.Module timeoutsModule = null;
        List<PlayerConfig.Module> modules = playerConfig != null ? playerConfig.getModules() : null;
        if (modules != null) {
            for (PlayerConfig.Module module : modules) {
                String name = module.getName();
                // Only the first match counts: a later module with the same name is ignored, even
                // when this one is disabled and the defaults are therefore written.
                if ("timeouts".equals(name != null ? name.toLowerCase(Locale.ROOT) : null)) {
                    timeoutsModule = module;
                    break;
                }
            }
        }
        if (timeoutsModule != null && timeoutsModule.getEnabled() && (params = timeoutsModule.getParams()) != null) {
            for (PlayerConfig.Param param : params) {
                String value = param.getValue();
                String lowerCase = value != null ? value.toLowerCase(Locale.ROOT) : null;
                if (lowerCase != null) {
                    switch (lowerCase) {
                        case "carouselusertimeout":
                            carouselUserTimeout = ActionNotifier.parseIntOr(param.getName(), carouselUserTimeout);
                            break;
                        case "browsemodetimeout":
                            browseModeTimeout = ActionNotifier.parseIntOr(param.getName(), browseModeTimeout);
                            break;
                        case "carouselspeed":
                            carouselSpeed = ActionNotifier.parseIntOr(param.getName(), carouselSpeed);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // All three values are written on every call, so a missing module resets them to the
        // defaults.
        this.appSettings.setHeroCarouselSpeed(carouselSpeed);
        this.appSettings.setHeroCarouselUserTimeout(carouselUserTimeout);
        this.appSettings.setBrowseModeTimeout(browseModeTimeout);
    }

    /**
     * Writes nothing when there is no module list, no module named "auth" in any case, or that
     * module is disabled, so the earlier values stay in place. Otherwise each of the four flags
     * starts true, and a recognised param overwrites it with parseBoolean of its name. A group is
     * turned off only when both its QR and shortcode flags end false: qr_mvpd set to "false" with
     * no shortcode_mvpd param still leaves MVPD enabled.
     */
    private final void updateAuthSettings(PlayerConfig playerConfig) {
        List<PlayerConfig.Module> modules = playerConfig != null ? playerConfig.getModules() : null;
        if (modules == null) {
            return;
        }
        PlayerConfig.Module authModule = null;
        for (PlayerConfig.Module module : modules) {
            String name = module.getName();
            if ("auth".equals(name != null ? name.toLowerCase(Locale.ROOT) : null)) {
                authModule = module;
                break;
            }
        }
        if (authModule == null || !authModule.getEnabled()) {
            return;
        }
        Collection<PlayerConfig.Param> paramCollection = authModule.getParams();
        if (paramCollection == null || paramCollection.isEmpty()) {
            // Without parameters every sign-in option stays available
            this.appSettings.setMvpdEnabled(true);
            this.appSettings.setPplusEnabled(true);
            return;
        }
        boolean qrMvpd = true;
        boolean shortcodeMvpd = true;
        boolean shortcodePplus = true;
        boolean qrPplus = true;
        List<PlayerConfig.Param> params = authModule.getParams();
        if (params != null) {
            for (PlayerConfig.Param param : params) {
                String value = param.getValue();
                String lowerCase = value != null ? value.toLowerCase(Locale.ROOT) : null;
                if (lowerCase != null) {
                    switch (lowerCase) {
                        case "qr_pplus":
                            // A recognised key whose name is anything other than "true" or "1",
                            // such as "yes", sets its flag to false.
                            qrPplus = parseBoolean(param.getName());
                            break;
                        case "qr_mvpd":
                            qrMvpd = parseBoolean(param.getName());
                            break;
                        case "shortcode_pplus":
                            shortcodePplus = parseBoolean(param.getName());
                            break;
                        case "shortcode_mvpd":
                            shortcodeMvpd = parseBoolean(param.getName());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The MVPD options drive setMvpdEnabled, and the pplus options drive setPplusEnabled.
        this.appSettings.setMvpdEnabled(shortcodeMvpd || qrMvpd);
        this.appSettings.setPplusEnabled(shortcodePplus || qrPplus);
    }

    /**
     * Sets the nonce flag from the enabled state of the first module named "nonce" in any case. A
     * missing config, module list or module gives false, so the flag is written on every call.
     */
    private final void updateEnableNonceSetting(PlayerConfig playerConfig) {
        boolean enabled = false;
        timber.log.Timber.Forest.d("[CSV-5810] UpdateAppPropertiesFunction updateEnableNonceSetting here");
        List<PlayerConfig.Module> modules = playerConfig != null ? playerConfig.getModules() : null;
        if (modules != null) {
            PlayerConfig.Module nonceModule = null;
            for (PlayerConfig.Module module : modules) {
                if (StringsKt.equals("nonce", module.getName(), true)) {
                    nonceModule = module;
                    break;
                }
            }
            if (nonceModule != null) {
                enabled = nonceModule.getEnabled();
            }
        }
        this.appSettings.setNonceEnabled(enabled);
    }

    /**
     * Rebuilds prompt sessions from the first module named "linearchannelwatchingtimeouts" in any
     * case. A missing config, module list or module leaves promptSettings untouched, and a
     * disabled module calls reset. An enabled module clears the existing sessions first, so its
     * params replace them rather than add to them.
     */
    private final void updatePromptableSettings(PlayerConfig playerConfig) {
        timber.log.Timber.Forest.d("[CSV-5810] UpdateAppPropertiesFunction updatePromptableSettings here");
        if (playerConfig == null) {
            return;
        }
        List<PlayerConfig.Module> modules = playerConfig.getModules();
        PlayerConfig.Module timeoutsModule = null;
        if (modules == null) {
            return;
        }
        for (PlayerConfig.Module module : modules) {
            if (StringsKt.equals("linearchannelwatchingtimeouts", module.getName(), true)) {
                timeoutsModule = module;
                break;
            }
        }
        if (timeoutsModule == null) {
            return;
        }
        if (!timeoutsModule.getEnabled()) {
            this.promptSettings.reset();
            return;
        }
        this.promptSettings.clearSessions();
        List<PlayerConfig.Param> params = timeoutsModule.getParams();
        if (params == null) {
            return;
        }
        for (PlayerConfig.Param param : params) {
            String value = param.getValue();
            if (value == null) {
                value = "";
            }
            // The name is parsed as the number and the value is the session key. The fallback of 0
            // fails the positive test, so value "news" with name "3600" adds ("news", 3600), while
            // name "0" or "-5" adds nothing.
            long parseLongOr = ActionNotifier.parseLongOr(param.getName(), 0L);
            if (!StringsKt.isBlank(value) && parseLongOr > 0) {
                this.promptSettings.addSession(value, parseLongOr);
            }
        }
    }

    @Override
    @NotNull
    public Catalog apply(@NotNull Catalog catalog) throws IOException {
        Intrinsics.checkNotNullParameter(catalog, "catalog");
        timber.log.Timber.Forest.d("[CSV-5810] UpdateAppPropertiesFunction apply here");
        Page page = catalog.getPage();
        if (page != null) {
            String pageType2 = page.getPageType();
            if (pageType2 != null) {
                ConfigStore configStore = this.sessionStore;
                if (configStore != null) {
                    configStore.saveConfig(pageType2, null);
                }
                // A blank string skips parsing and passes null, so applyPlayerModules returns at
                // once. Malformed JSON makes fromJson throw IOException out of apply after
                // saveConfig has run and before any of the four updaters below.
                applyPlayerModules(StringsKt.isBlank(pageType2) ? null : (PlayerConfig) MoshiProvider.instance.getMoshi().adapter(PlayerConfig.class).fromJson(pageType2));
            }
        }
        Page page2 = catalog.getPage();
        String pageType3 = page2 != null ? page2.getPageType() : null;
        // Only a missing or blank config calls setUseGam(true). A non-blank config without an
        // enabled matching ad module calls neither true nor false, so the earlier value stays.
        if (pageType3 == null || StringsKt.isBlank(pageType3)) {
            this.adRepo.setUseGam(true);
        }
        JsonAdapter<PlayerConfig> adapter = MoshiProvider.instance.getMoshi().adapter(PlayerConfig.class);
        Page page3 = catalog.getPage();
        String pageType4 = page3 != null ? page3.getPageType() : null;
        // The config is parsed a second time here. A null or blank pageType gives a null config.
        PlayerConfig playerConfig = pageType4 == null || StringsKt.isBlank(pageType4) ? null : adapter.fromJson(pageType4);
        updatePromptableSettings(playerConfig);
        updateAssortedTimeouts(playerConfig);
        updateEnableNonceSetting(playerConfig);
        updateAuthSettings(playerConfig);
        return catalog;
    }
}
