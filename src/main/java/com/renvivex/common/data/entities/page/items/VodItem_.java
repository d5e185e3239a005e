/*
 * Describes the VodItem entity to the ObjectBox store. Each Property ties a VodItem field to its
 * stored type and name, and queries and the cursor are built from them. allProperties gives the
 * store the full field set, and _objBoxId is the key that the id getter reads from each object.
 * The parentChannel relation reaches the owning Channel through the parentChannelId key. The store
 * builds cursors from cursorFactory, and the lookup methods return these static fields.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Channel_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class VodItem_ implements EntityInfo<VodItem> {
    public static final Class<VodItem> entityClass = VodItem.class;
    public static final CursorFactory<VodItem> cursorFactory = new VodItemCursor.Factory();
    static final VodItemIdGetter idGetter = new VodItemIdGetter();
    /**
     * __INSTANCE must stay above every Property below. Static fields initialise in source order and
     * each Property is built with __INSTANCE, so moving it lower would pass them null.
     */
    public static final VodItem_ __INSTANCE = new VodItem_();
    /**
     * The second argument is the ordinal, which matches the position in allProperties. The third
     * is the property id in the store's model, so it doesn't follow field order (shortHeadline
     * gets 27 while description gets 4). The true flag marks this as the id property.
     */
    public static final Property<VodItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "objBoxId", true, "objBoxId");
    public static final Property<VodItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<VodItem> headline = new Property<>(__INSTANCE, 2, 3, String.class, "headline");
    public static final Property<VodItem> shortHeadline = new Property<>(__INSTANCE, 3, 27, String.class, "shortHeadline");
    public static final Property<VodItem> description = new Property<>(__INSTANCE, 4, 4, String.class, "description");
    public static final Property<VodItem> url = new Property<>(__INSTANCE, 5, 5, String.class, "url");
    public static final Property<VodItem> trackingId = new Property<>(__INSTANCE, 6, 6, String.class, "trackingId");
    public static final Property<VodItem> viacomContentId = new Property<>(__INSTANCE, 7, 28, String.class, "viacomContentId");
    public static final Property<VodItem> thumbnail = new Property<>(__INSTANCE, 8, 7, String.class, "thumbnail");
    public static final Property<VodItem> publishedDate = new Property<>(__INSTANCE, 9, 32, Long.TYPE, "publishedDate");
    public static final Property<VodItem> title = new Property<>(__INSTANCE, 10, 37, String.class, "title");
    /**
     * The query handle is requiresPreroll, but the stored name is isRequiresPreroll, so code must
     * use this field rather than a raw name.
     */
    public static final Property<VodItem> requiresPreroll = new Property<>(__INSTANCE, 11, 8, Boolean.TYPE, "isRequiresPreroll", false, "isRequiresPreroll");
    public static final Property<VodItem> restricted = new Property<>(__INSTANCE, 12, 15, Boolean.TYPE, "isRestricted", false, "isRestricted");
    public static final Property<VodItem> order = new Property<>(__INSTANCE, 13, 10, Integer.TYPE, "order");
    /**
     * In the entity this is a List, and StringListConverter turns it into a String for storage and
     * back when read.
     */
    public static final Property<VodItem> authentication = new Property<>(__INSTANCE, 14, 26, String.class, "authentication", false, "authentication", StringListConverter.class, List.class);
    public static final Property<VodItem> network = new Property<>(__INSTANCE, 15, 17, String.class, "network");
    public static final Property<VodItem> playbackType = new Property<>(__INSTANCE, 16, 21, String.class, "playbackType");
    public static final Property<VodItem> durationAsSeconds = new Property<>(__INSTANCE, 17, 11, Integer.TYPE, "durationAsSeconds");
    public static final Property<VodItem> durationLabel = new Property<>(__INSTANCE, 18, 12, String.class, "durationLabel");
    public static final Property<VodItem> networkName = new Property<>(__INSTANCE, 19, 29, String.class, "networkName");
    public static final Property<VodItem> networkLogo = new Property<>(__INSTANCE, 20, 30, String.class, "networkLogo");
    public static final Property<VodItem> cellNetworkLogo = new Property<>(__INSTANCE, 21, 31, String.class, "cellNetworkLogo");
    public static final Property<VodItem> gameId = new Property<>(__INSTANCE, 22, 33, String.class, "gameId");
    /**
     * A Highlights object is kept as a String through HighlightsConverter, with both classes named
     * here.
     */
    public static final Property<VodItem> highlights = new Property<>(__INSTANCE, 23, 34, String.class, "highlights", false, "highlights", HighlightsConverter.class, Highlights.class);
    public static final Property<VodItem> requiresDai = new Property<>(__INSTANCE, 24, 36, Boolean.TYPE, "requiresDai");
    /**
     * Holds the parent Channel's key, which parentChannel below follows.
     */
    public static final Property<VodItem> parentChannelId = new Property<>(__INSTANCE, 25, 35, Long.TYPE, "parentChannelId", true);
    /**
     * The order must match each Property's ordinal, since the ordinal is its index here. A new
     * property must be appended with the next ordinal.
     */
    public static final Property<VodItem>[] allProperties = new Property[]{_objBoxId, id, headline, shortHeadline, description, url, trackingId, viacomContentId, thumbnail, publishedDate, title, requiresPreroll, restricted, order, authentication, network, playbackType, durationAsSeconds, durationLabel, networkName, networkLogo, cellNetworkLogo, gameId, highlights, requiresDai, parentChannelId};
    public static final Property<VodItem> primaryProperty = _objBoxId;
    // Relation from a VodItem to its parent Channel, linked through parentChannelId
    public static final RelationInfo<VodItem, Channel> parentChannel = new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<VodItem, Channel>() {
        @Override
        public ToOne<Channel> getToOne(VodItem vodItem) {
            // Hands ObjectBox the entity's own ToOne, which it uses to load and attach the Channel
            // behind parentChannelId.
            return vodItem.getParentChannel();
        }
    });

    @Override
    public IdGetter<VodItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<VodItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<VodItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "VodItem";
    }

    @Override
    public int getEntityId() {
        // Must equal the VodItem entity id in the store's model, alongside the property ids above.
        return 7;
    }

    @Override
    public CursorFactory<VodItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "VodItem";
    }

    static final class VodItemIdGetter implements IdGetter<VodItem> {
        VodItemIdGetter() {
        }

        @Override
        public long getId(VodItem vodItem) {
            // ObjectBox reads this id to tell new objects from stored ones: 0 means not yet put,
            // and a put assigns it.
            return vodItem.getObjBoxId();
        }
    }

    @Override
    public Property<VodItem> getIdProperty() {
        // Returns the same _objBoxId property that primaryProperty points to.
        return primaryProperty;
    }
}
