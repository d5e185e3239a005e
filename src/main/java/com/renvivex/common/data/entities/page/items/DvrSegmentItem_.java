/*
 * Gives ObjectBox the metadata for DvrSegmentItem: twenty-five Property descriptors, an id getter
 * over getObjBoxId, a cursor factory, and a to-one relation to Channel keyed by parentChannelId.
 * As in CircleTagItem_, the entity class, cursor factory and id getter are assigned first, then
 * __INSTANCE, then the properties that pass it. After them come the array, the id property and the
 * relation, which read those properties. Among these metadata fields only parentChannel reaches
 * another metadata class. It initialises Channel_, which touches Page_, and neither of them names
 * this class. Values are stored as strings, longs, ints and booleans, and authentication is the
 * one property that goes through a converter.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Channel_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "DvrSegmentItem".
 */
public final class DvrSegmentItem_ implements EntityInfo<DvrSegmentItem> {

    public static final Class<DvrSegmentItem> __ENTITY_CLASS = DvrSegmentItem.class;
    public static final io.objectbox.internal.CursorFactory<DvrSegmentItem> __CURSOR_FACTORY = new DvrSegmentItemCursor.Factory();
    static final DvrSegmentItemIdGetter __ID_GETTER = new DvrSegmentItemIdGetter();
    /**
     * Declared ahead of the Property fields, each of which reads it during class initialisation
     * and would receive null if it came later.
     */
    public final static DvrSegmentItem_ __INSTANCE = new DvrSegmentItem_();

    /**
     * This follows the same scheme as CircleTagItem_: the second argument is the array
     * position and the third is the model id. Here the ids are out of order (shortHeadline 30,
     * title 38), so keep each id with its property rather than renumbering from the position.
     */
    public final static Property<DvrSegmentItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class, "objBoxId", true, "objBoxId");
    public final static Property<DvrSegmentItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public final static Property<DvrSegmentItem> headline = new Property<>(__INSTANCE, 2, 3, String.class, "headline");
    /**
     * An example of the gap between position and model id: shortHeadline is fourth in the array,
     * at position 3, yet carries id 30, while description after it drops back to id 4.
     */
    public final static Property<DvrSegmentItem> shortHeadline = new Property<>(__INSTANCE, 3, 30, String.class, "shortHeadline");
    public final static Property<DvrSegmentItem> description = new Property<>(__INSTANCE, 4, 4, String.class, "description");
    public final static Property<DvrSegmentItem> url = new Property<>(__INSTANCE, 5, 5, String.class, "url");
    public final static Property<DvrSegmentItem> trackingId = new Property<>(__INSTANCE, 6, 6, String.class, "trackingId");
    public final static Property<DvrSegmentItem> viacomContentId = new Property<>(__INSTANCE, 7, 31, String.class, "viacomContentId");
    public final static Property<DvrSegmentItem> thumbnail = new Property<>(__INSTANCE, 8, 7, String.class, "thumbnail");
    public final static Property<DvrSegmentItem> publishedDate = new Property<>(__INSTANCE, 9, 35, long.class, "publishedDate");
    public final static Property<DvrSegmentItem> title = new Property<>(__INSTANCE, 10, 38, String.class, "title");
    /**
     * The Java field is requiresPreroll, but the property name and stored name are
     * "isRequiresPreroll"; restricted below likewise maps to "isRestricted".
     */
    public final static Property<DvrSegmentItem> requiresPreroll = new Property<>(__INSTANCE, 11, 8, boolean.class, "isRequiresPreroll", false, "isRequiresPreroll");
    public final static Property<DvrSegmentItem> restricted = new Property<>(__INSTANCE, 12, 18, boolean.class, "isRestricted", false, "isRestricted");
    public final static Property<DvrSegmentItem> order = new Property<>(__INSTANCE, 13, 10, int.class, "order");
    /**
     * Stored as a String while the entity holds a List. The last two constructor arguments name
     * StringListConverter as the translator between the two and List as the entity-side type.
     */
    public final static Property<DvrSegmentItem> authentication = new Property<>(__INSTANCE, 14, 29, String.class, "authentication", false, "authentication", StringListConverter.class, List.class);
    public final static Property<DvrSegmentItem> network = new Property<>(__INSTANCE, 15, 20, String.class, "network");
    public final static Property<DvrSegmentItem> playbackType = new Property<>(__INSTANCE, 16, 24, String.class, "playbackType");
    public final static Property<DvrSegmentItem> durationAsSeconds = new Property<>(__INSTANCE, 17, 16, int.class, "durationAsSeconds");
    public final static Property<DvrSegmentItem> durationLabel = new Property<>(__INSTANCE, 18, 13, String.class, "durationLabel");
    public final static Property<DvrSegmentItem> dvrSlug = new Property<>(__INSTANCE, 19, 17, String.class, "dvrSlug");
    public final static Property<DvrSegmentItem> networkName = new Property<>(__INSTANCE, 20, 32, String.class, "networkName");
    public final static Property<DvrSegmentItem> networkLogo = new Property<>(__INSTANCE, 21, 33, String.class, "networkLogo");
    public final static Property<DvrSegmentItem> cellNetworkLogo = new Property<>(__INSTANCE, 22, 34, String.class, "cellNetworkLogo");
    /**
     * Unlike the two booleans above, requiresDai keeps its plain name for both the property and
     * the stored column.
     */
    public final static Property<DvrSegmentItem> requiresDai = new Property<>(__INSTANCE, 23, 37, boolean.class, "requiresDai");
    /**
     * This is the foreign key that parentChannel below reads the Channel id from.
     */
    public final static Property<DvrSegmentItem> parentChannelId = new Property<>(__INSTANCE, 24, 36, long.class, "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public final static Property<DvrSegmentItem>[] __ALL_PROPERTIES = new Property[]{
            _objBoxId,
            id,
            headline,
            shortHeadline,
            description,
            url,
            trackingId,
            viacomContentId,
            thumbnail,
            publishedDate,
            title,
            requiresPreroll,
            restricted,
            order,
            authentication,
            network,
            playbackType,
            durationAsSeconds,
            durationLabel,
            dvrSlug,
            networkName,
            networkLogo,
            cellNetworkLogo,
            requiresDai,
            parentChannelId
    };

    public final static Property<DvrSegmentItem> __ID_PROPERTY = _objBoxId;

    /**
     * Same shape as CircleTagItem_.parentChannel: this class as source, Channel as target,
     * parentChannelId as the key, and a getter returning the entity's ToOne from
     * getChannelRelation.
     */
    public final static io.objectbox.relation.RelationInfo<DvrSegmentItem, Channel> parentChannel = new io.objectbox.relation.RelationInfo<DvrSegmentItem, Channel>(__INSTANCE, Channel_.__INSTANCE,
            parentChannelId, new io.objectbox.internal.ToOneGetter<DvrSegmentItem, Channel>() {
        @Override
        public ToOne<Channel> getToOne(DvrSegmentItem entity) {
            return entity.getChannelRelation();
        }
    });

    @SuppressWarnings("unchecked")
    @Override
    public Property<DvrSegmentItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<DvrSegmentItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DvrSegmentItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "DvrSegmentItem";
    }

    @Override
    public Class<DvrSegmentItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "DvrSegmentItem";
    }

    @Override
    public int getEntityId() {
        // Entity id 3; each entity in these files reports a different id, for example 21 for
        // CircleTagItem_.
        return 3;
    }

    static final class DvrSegmentItemIdGetter implements io.objectbox.internal.IdGetter<DvrSegmentItem> {
        @Override
        public long getId(DvrSegmentItem object) {
            // Hands the store the value behind _objBoxId, which getIdProperty also names through
            // __ID_PROPERTY.
            return object.getObjBoxId();
        }
    }

    @Override
    public Property<DvrSegmentItem> getIdProperty() {
        return __ID_PROPERTY;
    }
}
