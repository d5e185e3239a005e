/*
 * Maps a Network to its getId value; the NetworkRepository merge applies its INSTANCE after
 * distinctBy to build the array of ids for the in-clause query.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.Network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkNameSelectorB extends Lambda<String> implements Function1<Network, String> {
    public static final NetworkNameSelectorB INSTANCE = new NetworkNameSelectorB();

    NetworkNameSelectorB() {
        super(1);
    }

    @Override
    public final String invoke(Network network) {
        Intrinsics.checkNotNullParameter(network, "it");
        return network.getId();
    }
}
