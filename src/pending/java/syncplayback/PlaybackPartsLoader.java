package syncplayback;

import bi.u_2;
import bi.y_2;

import cj.p_2;

import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;

import app.channel.items.RepositoryRegistry;

import java.util.List;

import keys.KeyPairSource;

import nj.l_2;

import oj.r_2;
import oj.s_2;

import wl.a_2;

/**
 * Fills the given parts with a network, a playback strategy and a key pair, then emits that same
 * parts object.
 */
public final class PlaybackPartsLoader implements ei.h_2<PlaybackParts, u_2<PlaybackParts>> {

    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    public PlaybackPartsLoader(RepositoryRegistry daoRegistry, KeyPairSource keyRing) {
        r_2.f(daoRegistry, "daoRegistry");
        r_2.f(keyRing, "keyRing");
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
    }

    @Override
    public u_2<PlaybackParts> apply(final PlaybackParts parts) {
        r_2.f(parts, "parts");
        // Combines the network found by name with the entries stored under provider "syncbak".
        // Each list is reduced to one value by p_2.M.
        u_2 combined = u_2.G(
                daoRegistry.getNetworkRepository().findByName(parts.getNetworkName()),
                daoRegistry.getSubscriptionRepository().findByProvider("syncbak"), (List networkList, List playbackList) -> {
                    r_2.f(parts, "$parts");
                    r_2.e(networkList, "networkList");
                    parts.setNetwork((Network) p_2.M(networkList));
                    r_2.e(playbackList, "playbackList");
                    parts.setPlaybackStrategy((PlaybackStrategy) p_2.M(playbackList));
                    // A missing network or strategy ends the chain with an error before any key
                    // lookup, so later steps can rely on both being set.
                    if (parts.getNetwork() == null || parts.getPlaybackStrategy() == null) {
                        a_2.a.p("Missing: %s; %s", parts.getNetwork(), parts.getPlaybackStrategy());
                        throw new Exception("Missing data");
                    }
                    return parts;
                });

        class StrategyMapper extends s_2<y_2<? extends PlaybackParts>> implements l_2<PlaybackParts, y_2<? extends PlaybackParts>> {

            StrategyMapper() {
                super(1);
            }

            @Override
            public final y_2<? extends PlaybackParts> invoke(PlaybackParts parts) {
                final KeyPairSource keyPairSource = keyRing;
                PlaybackStrategy playbackStrategy = parts.getPlaybackStrategy();
                String key = null;
                if (playbackStrategy != null) {
                    key = playbackStrategy.getKey();
                }
                // After the check above the strategy is set. Only its key may be null, and it is
                // passed as "" in that case.
                u_2 keyPair = keyPairSource.loadKeyPair(key != null ? key : "");
                // The loaded key pair is stored on the same parts instance that came in.
                l_2 assigner = new StrategyAssigner(parts);
                return keyPair.q(result -> {
                    return (PlaybackParts) assigner.invoke(result);
                });
            }
        }

        l_2 mapper = new StrategyMapper();
        u_2 result = combined.k(loaded -> {
            return (y_2) mapper.invoke(loaded);
        });
        r_2.e(result, "override fun apply(parts…        }\n        }\n    }");
        return result;
    }
}
