package syncplayback;

import keys.KeyPair;

import nj.l_2;

import oj.s_2;

/**
 * Stores the key pair on parts and returns that same instance, not a new one.
 */
final class StrategyAssigner extends s_2<PlaybackParts> implements l_2<KeyPair, PlaybackParts> {
    final PlaybackParts parts;

    StrategyAssigner(PlaybackParts parts) {
        super(1);
        this.parts = parts;
    }

    @Override
    public final PlaybackParts invoke(KeyPair keyPair) {
        parts.setAccessSettings(keyPair);
        return parts;
    }
}
