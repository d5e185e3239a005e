/*
 * Base of the repositories; it keeps the BoxStore each one passes to its constructor in a private
 * field.
 */
package app.channel.items;

import io.objectbox.BoxStore;

import kotlin.jvm.internal.Intrinsics;

public abstract class StoreBase {
    private final BoxStore boxStore;

    public StoreBase(BoxStore boxStore) {
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        this.boxStore = boxStore;
    }
}
