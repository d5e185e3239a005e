/*
 * Stores a CacheEntry in a single native collect call. Key, value and tag go in the three string
 * slots, expires goes in the first long slot, and every unused slot is passed as id 0 with an
 * empty value. The returned row id is written back onto the entity.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes CacheEntry entities to the store.
 */
public final class CacheEntryCursor extends Cursor<CacheEntry> {

    @Override
    public long getId(CacheEntry entity) {
        return idGetter.getId(entity);
    }

    private final static CacheEntry_.CacheEntryIdGetter idGetter = CacheEntry_.idGetter;

    private final static int firstPropertyId = CacheEntry_.key.id;
    private final static int secondPropertyId = CacheEntry_.value.id;
    private final static int thirdPropertyId = CacheEntry_.expires.id;
    private final static int fourthPropertyId = CacheEntry_.tag.id;

    public CacheEntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CacheEntry_.__INSTANCE, boxStore);
    }

    @Override
    public long put(CacheEntry cacheEntry) {
        String firstProperty = cacheEntry.getKey();
        int firstPropertyInt = firstProperty != null ? firstPropertyId : 0;
        String secondProperty = cacheEntry.getValue();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = cacheEntry.getTag();
        // The naming is shifted here: the variable called third holds the tag, so it is paired
        // with fourthPropertyId, which is read from CacheEntry_.tag.
        int thirdPropertyInt = thirdProperty != null ? fourthPropertyId : 0;
        // Expires is a primitive long, so it has no null case and is always sent with
        // thirdPropertyId, which is read from CacheEntry_.expires.
        long fifthProperty = cacheEntry.getExpires();

        long n = Cursor.collect313311(
                cursor, cacheEntry.getObjBoxId(),
                3, firstPropertyInt, firstProperty,
                secondPropertyInt, secondProperty, thirdPropertyInt, thirdProperty, 0, null,
                thirdPropertyId, fifthProperty, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        cacheEntry.setObjBoxId(n);
        return n;
    }

    static final class CacheEntryCursorFactory implements CursorFactory<CacheEntry> {
        @Override
        public Cursor<CacheEntry> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CacheEntryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
