/*
 * Carries state across the sync playback chain. PlaybackPartsLoader sets the network and strategy,
 * StrategyAssigner sets the key pair, the UrlAssigner in VideoPlaybackLoader sets packageId, and
 * SyncUrlMapper reads all four. One instance is passed through every step, and each step changes
 * it and returns it.
 */
package syncplayback;

import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;

import keys.KeyPair;

import kotlin.jvm.internal.Intrinsics;
import mvpd.MvpdAuthStore;

/**
 * Mutable holder filled along the playback chain: network and strategy first, then the key pair,
 * then packageId.
 */
@SuppressWarnings("WeakerAccess")
public final class PlaybackParts {

    private final MvpdAuthStore passSettings;

    /**
     * Name that PlaybackPartsLoader uses to look up the network; set at construction, never null.
     */
    private final String networkName;

    private String packageId;

    /**
     * Null until PlaybackPartsLoader runs; SyncUrlMapper substitutes "" for any missing value it
     * reads.
     */
    private Network network;

    private PlaybackStrategy playbackStrategy;

    /**
     * Null until StrategyAssigner stores the loaded pair.
     */
    private KeyPair keyPair;

    public PlaybackParts(final MvpdAuthStore passSettings, final String networkName) {
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(networkName, "networkName");
        this.passSettings = passSettings;
        this.networkName = networkName;
        // packageId starts as "" rather than null until the package step sets it.
        packageId = "";
    }

    public final String getPackageId() {
        return packageId;
    }

    public final Network getNetwork() {
        return network;
    }

    public final String getNetworkName() {
        return networkName;
    }

    public final PlaybackStrategy getPlaybackStrategy() {
        return playbackStrategy;
    }

    public final KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Rejects null, so packageId stays non-null for the whole chain.
     */
    public final void setPackageId(String packageId) {
        Intrinsics.checkNotNullParameter(packageId, "<set-?>");
        this.packageId = packageId;
    }

    public final void setNetwork(Network network) {
        this.network = network;
    }

    public final void setPlaybackStrategy(PlaybackStrategy playbackStrategy) {
        this.playbackStrategy = playbackStrategy;
    }

    public final void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
