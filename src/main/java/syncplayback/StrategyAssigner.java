/*
 * Kotlin lambda that stores a loaded KeyPair in the PlaybackParts it was built with and returns
 * that same object, so the chain keeps working on one instance.
 */
package syncplayback;

import keys.KeyPair;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class StrategyAssigner extends Lambda<PlaybackParts> implements Function1<KeyPair, PlaybackParts> {
    final PlaybackParts parts;

    StrategyAssigner(PlaybackParts parts) {
        super(1);
        this.parts = parts;
    }

    @Override
    public final PlaybackParts invoke(KeyPair keyPair) {
        parts.setKeyPair(keyPair);
        return parts;
    }
}
