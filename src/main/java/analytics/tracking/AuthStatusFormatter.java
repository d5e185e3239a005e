/*
 * Turns the MVPD and all-access sign-in states into analytics labels through one shared instance.
 * Both methods reject null stores and read the same two checks.
 */
package analytics.tracking;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusFormatter {
    public static final AuthStatusFormatter INSTANCE = new AuthStatusFormatter();

    private AuthStatusFormatter() {
    }

    public final String accessLabel(MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        // Both signed in gives "mvpd + all access", MVPD alone beats all access alone, and neither
        // gives "anon".
        return (passSettings.isAuthenticated() && accessSettings.hasAuthTokens()) ? "mvpd + all access" : passSettings.isAuthenticated() ? "mvpd" : accessSettings.hasAuthTokens() ? "all access" : "anon";
    }

    public final String authStatus(MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        // Either sign-in is enough for "authenticated".
        return (passSettings.isAuthenticated() || accessSettings.hasAuthTokens()) ? "authenticated" : "not authenticated";
    }
}
