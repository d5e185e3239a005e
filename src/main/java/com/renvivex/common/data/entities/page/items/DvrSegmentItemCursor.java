/*
 * Writes DvrSegmentItem objects into an ObjectBox store, one cursor per transaction, created
 * through the nested Factory. put stores a pending parent Channel first so that its id is known.
 * It then sends the item's properties in six native collect calls on the same cursor handle. The
 * first call opens the record with flag 1, and the middle calls append values with flag 0. The
 * last call, collect004000, completes the record with flag 2 and returns the assigned id, which is
 * copied back onto the entity. Calling them out of this order would leave the record unopened or
 * unfinished.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.internal.CursorFactory;
/**
 * Cursor class for working with entities of type "DvrSegmentItem".
 * Note: the put method also sets the assigned ID on the input object.
 */
public final class DvrSegmentItemCursor extends Cursor<DvrSegmentItem> {

    @Override
    protected long getId(DvrSegmentItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * The id getter and the property ids come from the DvrSegmentItem_ metadata class, and each
     * collect call addresses a property only by these numbers.
     */
    private static final DvrSegmentItem_.DvrSegmentItemIdGetter idGetter = DvrSegmentItem_.__ID_GETTER;
    
    // Property ids
    private static final int __ID_id = DvrSegmentItem_.id.id;
    private static final int __ID_headline = DvrSegmentItem_.headline.id;
    private static final int __ID_shortHeadline = DvrSegmentItem_.shortHeadline.id;
    private static final int __ID_description = DvrSegmentItem_.description.id;
    private static final int __ID_url = DvrSegmentItem_.url.id;
    private static final int __ID_trackingId = DvrSegmentItem_.trackingId.id;
    private static final int __ID_viacomContentId = DvrSegmentItem_.viacomContentId.id;
    private static final int __ID_thumbnail = DvrSegmentItem_.thumbnail.id;
    private static final int __ID_publishedDate = DvrSegmentItem_.publishedDate.id;
    private static final int __ID_title = DvrSegmentItem_.title.id;
    private static final int __ID_requiresPreroll = DvrSegmentItem_.requiresPreroll.id;
    private static final int __ID_restricted = DvrSegmentItem_.restricted.id;
    private static final int __ID_order = DvrSegmentItem_.order.id;
    private static final int __ID_authentication = DvrSegmentItem_.authentication.id;
    private static final int __ID_network = DvrSegmentItem_.network.id;
    private static final int __ID_playbackType = DvrSegmentItem_.playbackType.id;
    private static final int __ID_durationAsSeconds = DvrSegmentItem_.durationAsSeconds.id;
    private static final int __ID_durationLabel = DvrSegmentItem_.durationLabel.id;
    private static final int __ID_dvrSlug = DvrSegmentItem_.dvrSlug.id;
    private static final int __ID_networkName = DvrSegmentItem_.networkName.id;
    private static final int __ID_networkLogo = DvrSegmentItem_.networkLogo.id;
    private static final int __ID_cellNetworkLogo = DvrSegmentItem_.cellNetworkLogo.id;
    private static final int __ID_requiresDai = DvrSegmentItem_.requiresDai.id;
    private static final int __ID_parentChannelId = DvrSegmentItem_.parentChannelId.id;
    
    /**
     * Turns the tags list into the value stored for the authentication property; one instance is
     * kept per cursor and reused on every put.
     */
    private final StringListConverter listConverter = new StringListConverter();
		
    static final class Factory implements CursorFactory<DvrSegmentItem> {
        @Override
        public Cursor<DvrSegmentItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DvrSegmentItemCursor(tx, cursor, boxStore);
        }
    }
    
    public DvrSegmentItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DvrSegmentItem_.__INSTANCE, boxStore);
    }
    
    @Override
    public long put(DvrSegmentItem entity) {
        ToOne<Channel> channel = entity.getParentChannel();
        // A Channel that has been set but not yet stored is put through its own cursor before the
        // item, so that getTargetId in the later collect call returns its id; the cursor is closed
        // in finally even if that put fails.
        if (channel != null && channel.internalRequiresPutTarget()) {
            Cursor <Channel> targetCursor = getRelationTargetCursor(Channel.class);
            try {
                channel.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String id = entity.getName();
        // A null string yields property id 0, which tells the collect call to skip that slot, so
        // the property stays absent instead of being written.
        int __id1 = id != null ? __ID_id : 0;
        String headline = entity.getHeadline();
        int __id2 = headline != null ? __ID_headline : 0;
        String shortHeadline = entity.getShortHeadline();
        int __id3 = shortHeadline != null ? __ID_shortHeadline : 0;
        String description = entity.getDescription();
        int __id4 = description != null ? __ID_description : 0;
    
        // Flag 1 opens a new record, with key 0 because the id is only supplied on the completing
        // call.
        collect400000(cursor, 0, 1,
            __id1, id, __id2, headline, __id3, shortHeadline, __id4, description);
        
        String url = entity.getUrl();
        int __id5 = url != null ? __ID_url : 0;
        String trackingId = entity.getTrackingId();
        int __id6 = trackingId != null ? __ID_trackingId : 0;
        String viacomContentId = entity.getViacomContentId();
        int __id7 = viacomContentId != null ? __ID_viacomContentId : 0;
        String thumbnail = entity.getThumbnail();
        int __id8 = thumbnail != null ? __ID_thumbnail : 0;
    
        // Intermediate calls pass key 0 and flag 0 and append four more strings to the record
        // already open.
        collect400000(cursor, 0, 0,
            __id5, url, __id6, trackingId, __id7, viacomContentId, __id8, thumbnail);
        
        String title = entity.getTitle();
        int __id9 = title != null ? __ID_title : 0;
        List<String> authentication = entity.getTags();
        // The list from getTags is stored under the authentication property; the converter runs
        // only when the list is non-null, so a null list leaves the property unset.
        int __id10 = authentication != null ? __ID_authentication : 0;
        String network = entity.getNetwork();
        int __id11 = network != null ? __ID_network : 0;
        String playbackType = entity.getPlaybackType();
        int __id12 = playbackType != null ? __ID_playbackType : 0;
    
        collect400000(cursor, 0, 0,
            __id9, title, __id10, __id10 != 0 ? listConverter.convertToDatabaseValue(authentication) : null, __id11, network, __id12, playbackType);
        
        String durationLabel = entity.getDurationLabel();
        int __id13 = durationLabel != null ? __ID_durationLabel : 0;
        String dvrSlug = entity.getDvrSlug();
        int __id14 = dvrSlug != null ? __ID_dvrSlug : 0;
        String networkName = entity.getNetworkName();
        int __id15 = networkName != null ? __ID_networkName : 0;
        String networkLogo = entity.getNetworkLogo();
        int __id16 = networkLogo != null ? __ID_networkLogo : 0;
    
        collect400000(cursor, 0, 0,
            __id13, durationLabel, __id14, dvrSlug, __id15, networkName, __id16, networkLogo);
        
        String cellNetworkLogo = entity.getCellNetworkLogo();
        int __id17 = cellNetworkLogo != null ? __ID_cellNetworkLogo : 0;
    
        // Slots are filled in the order of three strings, one byte array, three longs, three ints,
        // a float and a double. Here publishedDate, parentChannelId and the getVersion value take
        // the long slots, while durationAsSeconds and the two booleans take the int slots.
        // Booleans are stored as 1 or 0, so restricted=true, for example, writes 1.
        collect313311(cursor, 0, 0,
            __id17, cellNetworkLogo, 0, null, 0, null, 0, null, __ID_publishedDate, entity.getPublishedDate(), __ID_parentChannelId, entity.getParentChannel().getTargetId(),
            __ID_order, entity.getVersion(), __ID_durationAsSeconds, entity.getDurationAsSeconds(), __ID_requiresPreroll, entity.isRequiresPreroll() ? 1 : 0, __ID_restricted, entity.isRestricted() ? 1 : 0, 0, 0, 0, 0);
        
        // This call closes the record with flag 2: requiresDai goes in as 1 or 0 in a long slot,
        // and an ObjBoxId of 0 gets a new id, while any other value replaces that record.
        long __assignedId = collect004000(cursor, entity.getObjBoxId(), 2, __ID_requiresDai, entity.getRequiresDai() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        // Copying the returned id back makes the next put of this object an update rather than a
        // second insert.
        entity.setObjBoxId(__assignedId);
        
        // Attach the box store to the entity
        entity.__boxStore = boxStoreForEntities;
        
        return __assignedId;
    }
}
