/*
 * Writes LeagueTagItem objects into an ObjectBox store, one cursor per transaction, created
 * through the nested Factory. put first stores a parent Channel reached through getChannelRelation
 * if it is still pending. It then sends the item's properties in three native collect calls. The
 * first call opens the record with flag 1, the second appends four more strings with flag 0, and
 * the third completes it with flag 2 and returns the assigned id. That id is written back onto the
 * entity.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import io.objectbox.internal.CursorFactory;
/**
 * Cursor class for working with entities of type "LeagueTagItem".
 * Note: the put method also sets the assigned ID on the input object.
 */
public final class LeagueTagItemCursor extends Cursor<LeagueTagItem> {

    @Override
    protected long getId(LeagueTagItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * The id getter and property ids are taken from the LeagueTagItem_ metadata class, and the
     * collect calls refer to properties only through these numbers.
     */
    private static final LeagueTagItem_.LeagueTagItemIdGetter idGetter = LeagueTagItem_.idGetter;
    
    // Property ids
    private static final int __ID_id = LeagueTagItem_.id.id;
    private static final int __ID_name = LeagueTagItem_.name.id;
    private static final int __ID_displayName = LeagueTagItem_.displayName.id;
    private static final int __ID_rolloverAnimationJsonUrl = LeagueTagItem_.rolloverAnimationJsonUrl.id;
    private static final int __ID_thumbnailUrl = LeagueTagItem_.thumbnailUrl.id;
    private static final int __ID_thumbnailActiveUrl = LeagueTagItem_.thumbnailActiveUrl.id;
    private static final int __ID_tagKey = LeagueTagItem_.tagKey.id;
    private static final int __ID_order = LeagueTagItem_.order.id;
    private static final int __ID_abbreviation = LeagueTagItem_.abbreviation.id;
    private static final int __ID_displayAbbreviation = LeagueTagItem_.displayAbbreviation.id;
    private static final int __ID_parentChannelId = LeagueTagItem_.parentChannelId.id;
    
    static final class Factory implements CursorFactory<LeagueTagItem> {
        @Override
        public Cursor<LeagueTagItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LeagueTagItemCursor(tx, cursor, boxStore);
        }
    }
    
    public LeagueTagItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LeagueTagItem_.__INSTANCE, boxStore);
    }
    
    @Override
    public long put(LeagueTagItem entity) {
        ToOne<Channel> channel = entity.getChannelRelation();
        // When the relation holds a Channel not yet stored, that Channel is put first so that
        // getTargetId below yields its id; the target cursor is closed in finally even if the put
        // throws.
        if (channel != null && channel.internalRequiresPutTarget()) {
            Cursor <Channel> targetCursor = getRelationTargetCursor(Channel.class);
            try {
                channel.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String id = entity.getName();
        // A null string gives property id 0, and the collect call skips any slot with id 0, so a
        // null abbreviation, for example, is left unset.
        int __id1 = id != null ? __ID_id : 0;
        String name = entity.getName2();
        int __id2 = name != null ? __ID_name : 0;
        String displayName = entity.getDisplayName();
        int __id3 = displayName != null ? __ID_displayName : 0;
        String rolloverAnimationJsonUrl = entity.getRolloverAnimationJsonUrl();
        int __id4 = rolloverAnimationJsonUrl != null ? __ID_rolloverAnimationJsonUrl : 0;
    
        // Flag 1 starts a new record with key 0, and the real key is only passed on the completing
        // call.
        collect400000(cursor, 0, 1,
            __id1, id, __id2, name, __id3, displayName, __id4, rolloverAnimationJsonUrl);
        
        String thumbnailUrl = entity.getThumbnailUrl();
        int __id5 = thumbnailUrl != null ? __ID_thumbnailUrl : 0;
        String thumbnailActiveUrl = entity.getThumbnailActiveUrl();
        int __id6 = thumbnailActiveUrl != null ? __ID_thumbnailActiveUrl : 0;
        String tagKey = entity.getTagKey();
        int __id7 = tagKey != null ? __ID_tagKey : 0;
        String abbreviation = entity.getAbbreviation();
        int __id8 = abbreviation != null ? __ID_abbreviation : 0;
    
        // Flag 0 with key 0 appends four more strings to the record opened above.
        collect400000(cursor, 0, 0,
            __id5, thumbnailUrl, __id6, thumbnailActiveUrl, __id7, tagKey, __id8, abbreviation);
        
        String displayAbbreviation = entity.getDisplayAbbreviation();
        int __id9 = displayAbbreviation != null ? __ID_displayAbbreviation : 0;
    
        // Flag 2 completes the record: displayAbbreviation fills the first string slot, and the
        // other string and byte-array slots are skipped. The parent channel id and the getVersion
        // value go into the long slots for parentChannelId and order. An ObjBoxId of 0 gets a new
        // id; any other value replaces that record.
        long __assignedId = collect313311(cursor, entity.getObjBoxId(), 2,
            __id9, displayAbbreviation, 0, null, 0, null, 0, null, __ID_parentChannelId, entity.getChannelRelation().getTargetId(), __ID_order, entity.getVersion(),
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the returned id back lets the next put of this entity update its record rather
        // than insert a duplicate.
        entity.setObjBoxId(__assignedId);
        
        // Attach the box store to the entity
        entity.__boxStore = boxStoreForEntities;
        
        // The returned id equals the one just set on the entity.
        return __assignedId;
    }
}
