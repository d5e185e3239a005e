/*
 * Stores a PlaybackStrategy's nine string properties through three chained native calls: name,
 * host, key and tokenUrl first; licenseUrl and three of the playback-matrix strings second; and
 * playbackMatrixBoth last. Only the last call passes the entity's own id, and its return, the row
 * id, is written back onto the entity.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes PlaybackStrategy entities to the store.
 */
public final class PlaybackStrategyCursor extends Cursor<PlaybackStrategy> {

    @Override
    public long getId(PlaybackStrategy entity) {
        return idGetter.getId(entity);
    }

    private final static PlaybackStrategy_.PlaybackStrategyIdGetter idGetter = PlaybackStrategy_.idGetter;

    /**
     * Property ids come once from the PlaybackStrategy_ meta class and are paired with the getter
     * of the same name in put.
     */
    private final static int firstPropertyId = PlaybackStrategy_.name.id;
    private final static int secondPropertyId = PlaybackStrategy_.host.id;
    private final static int thirdPropertyId = PlaybackStrategy_.key.id;
    private final static int fourthPropertyId = PlaybackStrategy_.tokenUrl.id;
    private final static int fifthPropertyId = PlaybackStrategy_.licenseUrl.id;
    private final static int sixthPropertyId = PlaybackStrategy_.playbackMatrixNoAuth.id;
    private final static int seventhPropertyId = PlaybackStrategy_.playbackMatrixParamountPlus.id;
    private final static int eighthPropertyId = PlaybackStrategy_.playbackMatrixMvpd.id;
    private final static int ninthPropertyId = PlaybackStrategy_.playbackMatrixBoth.id;

    public PlaybackStrategyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaybackStrategy_.__INSTANCE, boxStore);
    }

    @Override
    public long put(PlaybackStrategy playbackStrategy) {
        String firstProperty = playbackStrategy.getName();
        // A null string is sent with id 0 in place of its property id.
        int firstPropertyInt = firstProperty != null ? firstPropertyId : 0;
        String secondProperty = playbackStrategy.getHost();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = playbackStrategy.getKey();
        int thirdPropertyInt = thirdProperty != null ? thirdPropertyId : 0;
        String fourthProperty = playbackStrategy.getTokenUrl();
        int fourthPropertyInt = fourthProperty != null ? fourthPropertyId : 0;
        // This is the first partial call, with key 0L; its return is discarded.
        Cursor.collect400000(
                cursor, 0L,
                1,
                firstPropertyInt, firstProperty,
                secondPropertyInt, secondProperty,
                thirdPropertyInt, thirdProperty,
                fourthPropertyInt, fourthProperty);
        // The second batch holds licenseUrl, playbackMatrixNoAuth and the next two playback-matrix
        // strings, each paired with the id of its own property.
        String fifthProperty = playbackStrategy.getLicenseUrl();
        int fifthPropertyInt = fifthProperty != null ? fifthPropertyId : 0;
        String sixthProperty = playbackStrategy.getPlaybackMatrixNoAuth();
        int sixthPropertyInt = sixthProperty != null ? sixthPropertyId : 0;
        String seventhProperty = playbackStrategy.getPlaybackMatrixParamountPlus();
        int seventhPropertyInt = seventhProperty != null ? seventhPropertyId : 0;
        String eighthProperty = playbackStrategy.getPlaybackMatrixMvpd();
        int eighthPropertyInt = eighthProperty != null ? eighthPropertyId : 0;
        // This is the middle partial call, also with key 0L and an ignored return.
        Cursor.collect400000(
                cursor, 0L,
                0,
                fifthPropertyInt, fifthProperty,
                sixthPropertyInt, sixthProperty,
                seventhPropertyInt, seventhProperty,
                eighthPropertyInt, eighthProperty);
        // The variable named ten holds playbackMatrixBoth, the ninth property, so it pairs with
        // ninthPropertyId.
        String tenProperty = playbackStrategy.getPlaybackMatrixBoth();
        int tenPropertyInt = tenProperty != null ? ninthPropertyId : 0;
        // In the final call, one string goes in the first slot, every other string, byte array,
        // long, int, float and double slot is sent as id 0 with a zero or null value, and the
        // entity's id is the key.
        long n = Cursor.collect313311(
                cursor, playbackStrategy.getObjBoxId(),
                2,
                tenPropertyInt, tenProperty,
                0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0,
                0, 0, 0, 0.0F, 0, 0.0);
        // The returned row id is kept on the entity so a later put reuses it as the key.
        playbackStrategy.setObjBoxId(n);
        return n;
    }

    static final class PlaybackStrategyCursorFactory implements CursorFactory<PlaybackStrategy> {
        @Override
        public Cursor<PlaybackStrategy> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PlaybackStrategyCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
