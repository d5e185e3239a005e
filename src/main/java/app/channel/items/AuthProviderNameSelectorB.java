/*
 * Maps an AuthProvider to its name; the merge applies its INSTANCE in the map step after
 * distinctBy, which turns each kept entry into the string placed in the query array.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.AuthProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AuthProviderNameSelectorB extends Lambda<String> implements Function1<AuthProvider, String> {
    public static final AuthProviderNameSelectorB INSTANCE = new AuthProviderNameSelectorB();

    AuthProviderNameSelectorB() {
        super(1);
    }

    @Override
    public final String invoke(AuthProvider authProvider) {
        Intrinsics.checkNotNullParameter(authProvider, "it");
        return authProvider.getName();
    }
}
