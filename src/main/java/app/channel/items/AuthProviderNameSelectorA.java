/*
 * Key function that maps an AuthProvider to its name; the merge in AuthProviderRepository uses its
 * shared INSTANCE as the distinctBy key when it collects names.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.AuthProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AuthProviderNameSelectorA extends Lambda<String> implements Function1<AuthProvider, String> {
    public static final AuthProviderNameSelectorA INSTANCE = new AuthProviderNameSelectorA();

    AuthProviderNameSelectorA() {
        super(1);
    }

    @Override
    public final String invoke(AuthProvider authProvider) {
        // The not-null check throws on a null argument before getName is read.
        Intrinsics.checkNotNullParameter(authProvider, "it");
        return authProvider.getName();
    }
}
