/*
 * Stores an AuthProvider through one native collect call that carries its four string properties,
 * each paired with the property id taken from the AuthProvider_ meta class. The id the call
 * returns is written back onto the entity. The nested factory lets the store build this cursor for
 * a transaction.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes AuthProvider entities to the store.
 */
public final class AuthProviderCursor extends Cursor<AuthProvider> {

    @Override
    public long getId(AuthProvider entity) {
        return idGetter.getId(entity);
    }

    private final static AuthProvider_.AuthProviderIdGetter idGetter = AuthProvider_.idGetter;

    /**
     * Property ids are read once from AuthProvider_ when the class loads.
     */
    private final static int firstPropertyId = AuthProvider_.name.id;
    private final static int secondPropertyId = AuthProvider_.secondScreenUrl.id;
    private final static int thirdPropertyId = AuthProvider_.providerUrl.id;
    private final static int fourthPropertyId = AuthProvider_.key.id;

    public AuthProviderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AuthProvider_.__INSTANCE, boxStore);
    }

    @Override
    public long put(AuthProvider authProvider) {
        String firstProperty = authProvider.getName();
        // A null value is sent with id 0 in place of its property id; the same pattern repeats for
        // the other three strings.
        int firstPropertyInt = firstProperty != null ? firstPropertyId : 0;
        String secondProperty = authProvider.getSecondScreenUrl();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = authProvider.getProviderUrl();
        int thirdPropertyInt = thirdProperty != null ? thirdPropertyId : 0;
        String fourthProperty = authProvider.getKey();
        int fourthPropertyInt = fourthProperty != null ? fourthPropertyId : 0;

        long n = Cursor.collect400000(
                cursor, authProvider.getObjBoxId(),
                3,
                firstPropertyInt, firstProperty,
                secondPropertyInt, secondProperty,
                thirdPropertyInt, thirdProperty,
                fourthPropertyInt, fourthProperty);
        // The returned row id is stored on the entity so later puts address the same row.
        authProvider.setObjBoxId(n);
        return n;
    }

    static final class AuthProviderCursorFactory implements CursorFactory<AuthProvider> {
        @Override
        public Cursor<AuthProvider> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AuthProviderCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
