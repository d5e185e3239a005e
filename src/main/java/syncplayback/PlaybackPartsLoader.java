/*
 * Loads the network and playback strategy for a PlaybackParts, then the key pair named by that
 * strategy, and emits the same object filled in. Both repository queries run through Single.zip.
 * The zipper keeps the first element of each list and fails with "Missing data" if either one is
 * absent, which stops the chain before any key lookup. A flatMap then asks KeyPairSource for the
 * pair under the strategy's key, and StrategyAssigner stores the result.
 */
package syncplayback;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.collections.CollectionsKt;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;

import app.channel.items.RepositoryRegistry;

import java.util.List;

import keys.KeyPairSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import timber.log.Timber;
public final class PlaybackPartsLoader implements io.reactivex.rxjava3.functions.Function<PlaybackParts, Single<PlaybackParts>> {

    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;

    public PlaybackPartsLoader(RepositoryRegistry daoRegistry, KeyPairSource keyRing) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(keyRing, "keyRing");
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
    }

    @Override
    public Single<PlaybackParts> apply(final PlaybackParts parts) {
        Intrinsics.checkNotNullParameter(parts, "parts");
        // Combines the network found by name with the entries stored under provider "syncbak".
        // Each list is reduced to one value by CollectionsKt.M.
        Single combined = Single.zip(
                daoRegistry.getNetworkRepository().findById(parts.getNetworkName()),
                daoRegistry.getSubscriptionRepository().findByProvider("syncbak"), (List networkList, List playbackList) -> {
                    Intrinsics.checkNotNullParameter(parts, "$parts");
                    Intrinsics.checkNotNullExpressionValue(networkList, "networkList");
                    // firstOrNull turns an empty list into null, which the check below turns into
                    // an error; any extra elements are ignored.
                    parts.setNetwork((Network) CollectionsKt.firstOrNull(networkList));
                    Intrinsics.checkNotNullExpressionValue(playbackList, "playbackList");
                    parts.setPlaybackStrategy((PlaybackStrategy) CollectionsKt.firstOrNull(playbackList));
                    // Example: a network name with no stored Network gives null here; the pair is
                    // logged, and the thrown Exception reaches subscribers as an error, so
                    // StrategyMapper never runs.
                    if (parts.getNetwork() == null || parts.getPlaybackStrategy() == null) {
                        Timber.Forest.w("Missing: %s; %s", parts.getNetwork(), parts.getPlaybackStrategy());
                        throw new Exception("Missing data");
                    }
                    return parts;
                });

        // Local class, so it can reach keyRing of the enclosing loader; it is invoked once for
        // each emitted PlaybackParts.
        class StrategyMapper extends Lambda<SingleSource<? extends PlaybackParts>> implements Function1<PlaybackParts, SingleSource<? extends PlaybackParts>> {

            StrategyMapper() {
                super(1);
            }

            @Override
            public final SingleSource<? extends PlaybackParts> invoke(PlaybackParts parts) {
                final KeyPairSource keyPairSource = keyRing;
                PlaybackStrategy playbackStrategy = parts.getPlaybackStrategy();
                String key = null;
                if (playbackStrategy != null) {
                    key = playbackStrategy.getKey();
                }
                // A null strategy or a null key falls back to "", so loadKeyPair always receives a
                // string.
                Single keyPair = keyPairSource.loadKeyPair(key != null ? key : "");
                Function1 assigner = new StrategyAssigner(parts);
                // StrategyAssigner writes the loaded pair into parts and returns that same
                // instance.
                return keyPair.map(result -> {
                    return (PlaybackParts) assigner.invoke(result);
                });
            }
        }

        Function1 mapper = new StrategyMapper();
        // flatMap runs only after zip succeeds, so the key lookup never sees parts without a
        // network and a strategy.
        Single result = combined.flatMap(loaded -> {
            return (SingleSource) mapper.invoke(loaded);
        });
        Intrinsics.checkNotNullExpressionValue(result, "override fun apply(parts…        }\n        }\n    }");
        return result;
    }
}
