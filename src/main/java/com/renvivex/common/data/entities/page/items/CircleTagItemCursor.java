/*
 * Writes CircleTagItem objects into an ObjectBox store. The framework creates one cursor per
 * transaction and native cursor handle through the nested Factory. put first stores a parent
 * Channel that is still pending, then streams the item's properties in two native collect calls.
 * The first call opens the record and the second completes it and returns the id, which is copied
 * back onto the entity.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import io.objectbox.internal.CursorFactory;
/**
 * Cursor class for working with entities of type "CircleTagItem".
 * Note: the put method also sets the assigned ID on the input object.
 */
public final class CircleTagItemCursor extends Cursor<CircleTagItem> {

    @Override
    protected long getId(CircleTagItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * The id getter and the property ids below come from the CircleTagItem_ metadata class, and
     * each collect call addresses a property only by these numeric ids.
     */
    private static final CircleTagItem_.CircleTagItemIdGetter idGetter = CircleTagItem_.__ID_GETTER;
    
    // Property ids
    private static final int __ID_id = CircleTagItem_.id.id;
    private static final int __ID_name = CircleTagItem_.name.id;
    private static final int __ID_displayName = CircleTagItem_.displayName.id;
    private static final int __ID_rolloverAnimationJsonUrl = CircleTagItem_.rolloverAnimationJsonUrl.id;
    private static final int __ID_thumbnailUrl = CircleTagItem_.thumbnailUrl.id;
    private static final int __ID_thumbnailActiveUrl = CircleTagItem_.thumbnailActiveUrl.id;
    private static final int __ID_tagKey = CircleTagItem_.tagKey.id;
    private static final int __ID_order = CircleTagItem_.order.id;
    private static final int __ID_parentChannelId = CircleTagItem_.parentChannelId.id;
    
    static final class Factory implements CursorFactory<CircleTagItem> {
        @Override
        public Cursor<CircleTagItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CircleTagItemCursor(tx, cursor, boxStore);
        }
    }
    
    public CircleTagItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CircleTagItem_.__INSTANCE, boxStore);
    }
    
    @Override
    public long put(CircleTagItem entity) {
        ToOne<Channel> channel = entity.getParentChannel();
        // A parent Channel that has been set but not yet stored is put first through its own
        // cursor, so that getTargetId further down yields a real id; finally closes that cursor
        // even if the put throws.
        if (channel != null && channel.internalRequiresPutTarget()) {
            Cursor <Channel> targetCursor = getRelationTargetCursor(Channel.class);
            try {
                channel.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String id = entity.getName();
        // A null value maps to property id 0, which makes the collect call skip that slot, so a
        // null displayName, for example, leaves the property absent rather than storing an empty
        // string.
        int __id1 = id != null ? __ID_id : 0;
        String name = entity.getName2();
        int __id2 = name != null ? __ID_name : 0;
        String displayName = entity.getDisplayName();
        int __id3 = displayName != null ? __ID_displayName : 0;
        String rolloverAnimationJsonUrl = entity.getRolloverAnimationJsonUrl();
        int __id4 = rolloverAnimationJsonUrl != null ? __ID_rolloverAnimationJsonUrl : 0;
    
        // Flag 1 opens a new record with key 0, and four string slots are written here.
        collect400000(cursor, 0, 1,
            __id1, id, __id2, name, __id3, displayName, __id4, rolloverAnimationJsonUrl);
        
        String thumbnailUrl = entity.getThumbnailUrl();
        int __id5 = thumbnailUrl != null ? __ID_thumbnailUrl : 0;
        String thumbnailActiveUrl = entity.getThumbnailActiveUrl();
        int __id6 = thumbnailActiveUrl != null ? __ID_thumbnailActiveUrl : 0;
        String tagKey = entity.getTagKey();
        int __id7 = tagKey != null ? __ID_tagKey : 0;
    
        // Flag 2 completes the record: three more strings go in, the byte-array slot is passed as
        // 0/null, and the parent channel id and the getVersion value fill the long slots for
        // parentChannelId and order. An ObjBoxId of 0 gets a newly assigned id; any other value
        // replaces that record.
        long __assignedId = collect313311(cursor, entity.getObjBoxId(), 2,
            __id5, thumbnailUrl, __id6, thumbnailActiveUrl, __id7, tagKey, 0, null, __ID_parentChannelId, entity.getParentChannel().getTargetId(), __ID_order, entity.getVersion(),
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id on the entity makes a later put of the same object update the
        // record instead of inserting a second one.
        entity.setObjBoxId(__assignedId);
        
        // Attach the box store to the entity
        entity.__boxStore = boxStoreForEntities;
        
        return __assignedId;
    }
}
