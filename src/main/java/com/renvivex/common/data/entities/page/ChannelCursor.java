/*
 * Stores a Channel through two chained native calls. The first carries id, title, description and
 * entityTag with key 0L. The second carries layout, the parent page's target id, type and order
 * together with the channel's own id, and its return is the row id. An unsaved parent page is put
 * first so its target id is available for the second call, and the row id and BoxStore are then
 * set on the channel.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Writes Channel entities to the store, storing the parent page first when needed.
 */
public final class ChannelCursor extends Cursor<Channel> {

    @Override
    protected long getId(Channel entity) {
        return idGetter.getId(entity);
    }

    private final static Channel_.ChannelIdGetter idGetter = Channel_.idGetter;

    private final static int firstPropertyId = Channel_.type.id;
    private final static int secondPropertyId = Channel_.id.id;
    private final static int thirdPropertyId = Channel_.title.id;
    private final static int fourthPropertyId = Channel_.description.id;
    private final static int fifthPropertyId = Channel_.order.id;
    private final static int sixthPropertyId = Channel_.entityTag.id;
    private final static int seventhPropertyId = Channel_.layout.id;
    private final static int eighthPropertyId = Channel_.parentPageId.id;

    public ChannelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Channel_.__INSTANCE, boxStore);
    }

    @Override
    public long put(Channel channel) {
        ToOne<Page> parentPage = channel.getParentPage();
        // internalPutTarget runs only when the ToOne reports a target that must be stored first;
        // that put goes through a Page cursor obtained from getRelationTargetCursor.
        if (parentPage != null && parentPage.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(Page.class);
            try {
                parentPage.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the temporary Page cursor is released even when putting the
                // target throws.
                targetCursor.close();
            }
        }
        String secondProperty = channel.getId();
        int secondPropertyInt = secondProperty != null ? secondPropertyId : 0;
        String thirdProperty = channel.getTitle();
        int thirdPropertyInt = thirdProperty != null ? thirdPropertyId : 0;
        String fourthProperty = channel.getDescription();
        int fourthPropertyInt = fourthProperty != null ? fourthPropertyId : 0;
        String sixthProperty = channel.getEntityTag();
        int sixthPropertyInt = sixthProperty != null ? sixthPropertyId : 0;
        // This is a partial call: its key is 0L and its return is ignored. Only the last call,
        // which passes the channel's id, yields the row id.
        Cursor.collect400000(
                cursor, 0L,
                1,
                secondPropertyInt, secondProperty,
                thirdPropertyInt, thirdProperty,
                fourthPropertyInt, fourthProperty,
                sixthPropertyInt, sixthProperty);
        String sevenProperty = channel.getLayout();
        int seventhPropertyInt = sevenProperty != null ? seventhPropertyId : 0;
        long n = Cursor.collect313311(
                cursor, channel.getObjBoxId(),
                2,
                seventhPropertyInt, sevenProperty,
                0, null, 0, null, 0, null,
                eighthPropertyId, channel.getParentPage().getTargetId(),
                firstPropertyId, channel.getType(),
                fifthPropertyId, channel.getOrder(),
                0, 0,
                0, 0,
                0, 0, 0, 0.0F, 0, 0.0);
        channel.setObjBoxId(n);
        // The store is attached after the id is set so the channel's relation fields can reach it
        // later.
        channel.__boxStore = boxStoreForEntities;
        return n;
    }

    static final class ChannelCursorFactory implements CursorFactory<Channel> {
        @Override
        public Cursor<Channel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChannelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
