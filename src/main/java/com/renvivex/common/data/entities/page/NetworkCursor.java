/*
 * Stores a Network through two chained native calls. The first sends id, name, logoUrl and
 * fixedSizeLogoUrl with key 0L. The second sends resource with the entity's own id and returns the
 * row id, which is then written back onto the network.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes Network entities to the store.
 */
public final class NetworkCursor extends Cursor<Network> {

    @Override
    protected long getId(Network entity) {
        return idGetter.getId(entity);
    }

    private final static Network_.NetworkIdGetter idGetter = Network_.idGetter;

    private final static int firstPropertyId = Network_.id.id;
    private final static int secondPropertyId = Network_.name.id;
    private final static int thirdPropertyId = Network_.logoUrl.id;
    private final static int fourthPropertyId = Network_.fixedSizeLogoUrl.id;
    private final static int fifthPropertyId = Network_.resource.id;

    public NetworkCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Network_.__INSTANCE, boxStore);
    }

    @Override
    public long put(Network network) {
        String firstProperty = network.getId();
        // Each null string is sent with id 0 rather than its property id.
        int firstPropertyInt = firstProperty != null ? firstPropertyId : 0;
        String secondProperty = network.getName();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = network.getLogoUrl();
        int thirdPropertyInt = thirdProperty != null ? thirdPropertyId : 0;
        String fourthProperty = network.getFixedSizeLogoUrl();
        int fourthPropertyInt = fourthProperty != null ? fourthPropertyId : 0;

        // Its return is discarded; only the final call, which carries network.getObjBoxId(), gives
        // the row id.
        Cursor.collect400000(
                cursor, 0L,
                1,
                firstPropertyInt, firstProperty,
                secondPropertyInt, secondProperty,
                thirdPropertyInt, thirdProperty,
                fourthPropertyInt, fourthProperty);

        String sixthProperty = network.getResource();
        // The variable called sixth holds resource and pairs with fifthPropertyId, read from
        // Network_.resource; the numbering of variables and ids differs by one.
        int sixthPropertyInt = sixthProperty != null ? fifthPropertyId : 0;

        // Only the first string slot is used here; the remaining string, byte array, long, int,
        // float and double slots are sent as id 0 with zero or null values.
        long n = Cursor.collect313311(
                cursor, network.getObjBoxId(),
                2,
                sixthPropertyInt, sixthProperty,
                0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0,
                0, 0, 0, 0.0F, 0, 0.0);

        network.setObjBoxId(n);
        return n;
    }

    static final class NetworkCursorFactory implements CursorFactory<Network> {
        @Override
        public Cursor<Network> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new NetworkCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
