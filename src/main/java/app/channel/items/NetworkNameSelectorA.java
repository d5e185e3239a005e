/*
 * Maps a Network to its getId value; the NetworkRepository merge uses its INSTANCE as the
 * distinctBy key, so entries are kept once per exact id.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.Network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkNameSelectorA extends Lambda<String> implements Function1<Network, String> {
    public static final NetworkNameSelectorA INSTANCE = new NetworkNameSelectorA();

    NetworkNameSelectorA() {
        super(1);
    }

    @Override
    public final String invoke(Network network) {
        Intrinsics.checkNotNullParameter(network, "it");
        return network.getId();
    }
}
