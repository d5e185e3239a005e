/*
 * Writes a VodItem into an ObjectBox database through its native cursor. put first stores the
 * channel relation target if the relation needs it. It then sends the entity's values in a series
 * of collect calls, each call grouping properties by type. The first call opens the write, and the
 * last one completes it and returns the object's id, which is set back on the entity. Any string,
 * list or Highlights value that is null is sent with property id 0, so that slot carries no value.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Cursor for "VodItem".
 */
public final class VodItemCursor extends Cursor<VodItem> {

    @Override
    protected long getId(VodItem entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * One converter of each kind per cursor, called only for values that are not null.
     */
    private final StringListConverter authenticationConverter = new StringListConverter();
    private final HighlightsConverter highlightsConverter = new HighlightsConverter();

    /**
     * Reads the object id from a VodItem for the base Cursor's getId.
     */
    private static final VodItem_.VodItemIdGetter ID_GETTER = VodItem_.idGetter;

    /**
     * These property ids come from VodItem_. In the collect calls below, an id of 0 marks
     * a slot that carries no value.
     */
    private static final int __ID_id = VodItem_.id.id;
    private static final int __ID_headline = VodItem_.headline.id;
    private static final int __ID_shortHeadline = VodItem_.shortHeadline.id;
    private static final int __ID_description = VodItem_.description.id;
    private static final int __ID_url = VodItem_.url.id;
    private static final int __ID_trackingId = VodItem_.trackingId.id;
    private static final int __ID_viacomContentId = VodItem_.viacomContentId.id;
    private static final int __ID_thumbnail = VodItem_.thumbnail.id;
    private static final int __ID_publishedDate = VodItem_.publishedDate.id;
    private static final int __ID_title = VodItem_.title.id;
    private static final int __ID_requiresPreroll = VodItem_.requiresPreroll.id;
    private static final int __ID_restricted = VodItem_.restricted.id;
    private static final int __ID_order = VodItem_.order.id;
    private static final int __ID_authentication = VodItem_.authentication.id;
    private static final int __ID_network = VodItem_.network.id;
    private static final int __ID_playbackType = VodItem_.playbackType.id;
    private static final int __ID_durationAsSeconds = VodItem_.durationAsSeconds.id;
    private static final int __ID_durationLabel = VodItem_.durationLabel.id;
    private static final int __ID_networkName = VodItem_.networkName.id;
    private static final int __ID_networkLogo = VodItem_.networkLogo.id;
    private static final int __ID_cellNetworkLogo = VodItem_.cellNetworkLogo.id;
    private static final int __ID_gameId = VodItem_.gameId.id;
    private static final int __ID_highlights = VodItem_.highlights.id;
    private static final int __ID_requiresDai = VodItem_.requiresDai.id;
    private static final int __ID_parentChannelId = VodItem_.parentChannelId.id;

    /**
     * ObjectBox calls this to build a cursor over a native cursor handle inside a transaction.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<VodItem> {
        @Override
        public Cursor<VodItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodItemCursor(tx, cursor, boxStore);
        }
    }

    public VodItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodItem_.__INSTANCE, boxStore);
    }

    @Override
    public long put(VodItem entity) {
        // The target Channel is put first when the relation says it needs it, so that getTargetId,
        // read further down, has an id to return.
        ToOne<Channel> channelRelation = entity.getChannelRelation();
        if (channelRelation != null && channelRelation.internalRequiresPutTarget()) {
            Cursor<Channel> targetCursor = getRelationTargetCursor(Channel.class);
            try {
                channelRelation.internalPutTarget(targetCursor);
            } finally {
                // The target cursor is closed even if putting the target throws.
                targetCursor.close();
            }
        }
        // The id property is filled from getName(), not from the object id.
        String id = entity.getName();
        int __id_id = id != null ? __ID_id : 0;
        String headline = entity.getHeadline();
        int __id_headline = headline != null ? __ID_headline : 0;
        String shortHeadline = entity.getShortHeadline();
        int __id_shortHeadline = shortHeadline != null ? __ID_shortHeadline : 0;
        String description = entity.getDescription();
        int __id_description = description != null ? __ID_description : 0;

        // Flag 1 with key 0 opens a write made of several collect calls; the calls after it pass
        // flag 0 until the last one.
        collect400000(cursor, 0, 1,
                __id_id, id,
                __id_headline, headline,
                __id_shortHeadline, shortHeadline,
                __id_description, description);

        String url = entity.getUrl();
        int __id_url = url != null ? __ID_url : 0;
        String trackingId = entity.getTrackingId();
        int __id_trackingId = trackingId != null ? __ID_trackingId : 0;
        String viacomContentId = entity.getViacomContentId();
        int __id_viacomContentId = viacomContentId != null ? __ID_viacomContentId : 0;
        String thumbnail = entity.getThumbnail();
        int __id_thumbnail = thumbnail != null ? __ID_thumbnail : 0;

        collect400000(cursor, 0, 0,
                __id_url, url,
                __id_trackingId, trackingId,
                __id_viacomContentId, viacomContentId,
                __id_thumbnail, thumbnail);

        String title = entity.getTitle();
        int __id_title = title != null ? __ID_title : 0;
        // The authentication property takes its value from getTags().
        List<String> authentication = entity.getTags();
        int __id_authentication = authentication != null ? __ID_authentication : 0;
        String network = entity.getNetwork();
        int __id_network = network != null ? __ID_network : 0;
        String playbackType = entity.getPlaybackType();
        int __id_playbackType = playbackType != null ? __ID_playbackType : 0;

        collect400000(cursor, 0, 0,
                __id_title, title,
                __id_authentication, __id_authentication != 0 ? authenticationConverter.convertToDatabaseValue(authentication) : null,
                __id_network, network,
                __id_playbackType, playbackType);

        String durationLabel = entity.getDurationLabel();
        int __id_durationLabel = durationLabel != null ? __ID_durationLabel : 0;
        String networkName = entity.getNetworkName();
        int __id_networkName = networkName != null ? __ID_networkName : 0;
        String networkLogo = entity.getNetworkLogo();
        int __id_networkLogo = networkLogo != null ? __ID_networkLogo : 0;
        String cellNetworkLogo = entity.getCellNetworkLogo();
        int __id_cellNetworkLogo = cellNetworkLogo != null ? __ID_cellNetworkLogo : 0;

        collect400000(cursor, 0, 0,
                __id_durationLabel, durationLabel,
                __id_networkName, networkName,
                __id_networkLogo, networkLogo,
                __id_cellNetworkLogo, cellNetworkLogo);

        String gameId = entity.getGameId();
        int __id_gameId = gameId != null ? __ID_gameId : 0;
        Highlights highlights = entity.getHighlights();
        int __id_highlights = highlights != null ? __ID_highlights : 0;

        // Slot layout here is three strings, one byte array, three longs, three ints, one float
        // and one double. The third string slot, the byte array, the float and the double are
        // unused, so each is passed with id 0.
        collect313311(cursor, 0, 0,
                __id_gameId, gameId,
                __id_highlights, __id_highlights != 0 ? highlightsConverter.convertToDatabaseValue(highlights) : null, 0, null, 0, null,
                __ID_publishedDate, entity.getPublishedDate(),
                __ID_parentChannelId, entity.getChannelRelation().getTargetId(),
                __ID_order, entity.getVersion(),
                __ID_durationAsSeconds, entity.getDurationAsSeconds(),
                __ID_requiresPreroll, entity.isRequiresPreroll() ? 1 : 0,
                __ID_restricted, entity.isRestricted() ? 1 : 0,
                0,0f,
                0 ,0d);

        // Flag 2 completes the write. The entity's current object id is passed as the key, with 0
        // meaning a new object, and the call returns the id the object ended up with.
        long key2 = collect004000(cursor, entity.getObjBoxId(), 2,
                __ID_requiresDai, entity.getRequiresDai() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a later put of the same entity updates that object instead of
        // adding a new one.
        entity.setObjBoxId(key2);
        // Links the entity to this cursor's store, which ObjectBox uses for its relations after
        // the put.
        entity.__boxStore = boxStoreForEntities;
        return key2;
    }
}
