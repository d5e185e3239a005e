/*
 * Holds consent settings: a fixed CDN domain, a build variant read once from BuildConfigUtils when
 * the object is built, and a language tag taken from the default locale.
 */
package consent.config;

import app.time.BuildConfigUtils;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
public final class ConsentConfig {
    private final String domain;
    private final String buildVariant;
    private final BuildConfigUtils buildConfigUtils;

    public ConsentConfig(BuildConfigUtils buildConfigUtils) {
        Intrinsics.checkNotNullParameter(buildConfigUtils, "buildConfigUtils");
        this.buildConfigUtils = buildConfigUtils;

        domain = "cdn.cookielaw.org";
        buildVariant = buildConfigUtils.getBuildVariant();
    }

    public final String getBuildVariant() {
        return this.buildVariant;
    }

    public final String getDomain() {
        return this.domain;
    }

    /**
     * Reads the default locale on every call, so a later locale change shows up here, and falls
     * back to "en" if the tag is null.
     */
    public final String getLanguageTag() {
        Locale locale = Locale.getDefault();
        String tag = locale.toLanguageTag();
        return tag != null ? tag : "en";
    }
}
