package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.ChannelInfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Describes how VodItem is stored in ObjectBox: its properties, primary key, cursor factory and
 * the to-one link to Channel.
 */
public final class VodItemEntityInfo implements EntityInfo<VodItem> {
    public static final Class<VodItem> entityClass = VodItem.class;
    public static final CursorFactory<VodItem> cursorFactory = new VodItemCursor.VodItemCursorFactory();
    static final VodItemIdGetter idGetter = new VodItemIdGetter();
    /**
     * INSTANCE must stay above every Property below. Static fields initialise in source order and
     * each Property is built with INSTANCE, so moving it lower would pass them null.
     */
    public static final VodItemEntityInfo INSTANCE = new VodItemEntityInfo();
    /**
     * The first number is the property's position and matches its index in allProperties. The
     * second is its model id, which is not sequential (shortHeadline is 27, publishedDate 32), so
     * existing ids must not be renumbered or reused.
     */
    public static final Property<VodItem> objBoxIdProperty = new Property<>(INSTANCE, 0, 1, Long.TYPE, "_objBoxId", true, "_objBoxId");
    public static final Property<VodItem> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    public static final Property<VodItem> headlineProperty = new Property<>(INSTANCE, 2, 3, String.class, "headline");
    public static final Property<VodItem> shortHeadlineProperty = new Property<>(INSTANCE, 3, 27, String.class, "shortHeadline");
    public static final Property<VodItem> descriptionProperty = new Property<>(INSTANCE, 4, 4, String.class, "description");
    public static final Property<VodItem> urlProperty = new Property<>(INSTANCE, 5, 5, String.class, "url");
    public static final Property<VodItem> trackingIdProperty = new Property<>(INSTANCE, 6, 6, String.class, "trackingId");
    public static final Property<VodItem> viacomContentIdProperty = new Property<>(INSTANCE, 7, 28, String.class, "viacomContentId");
    public static final Property<VodItem> thumbnailProperty = new Property<>(INSTANCE, 8, 7, String.class, "thumbnail");
    public static final Property<VodItem> publishedDateProperty = new Property<>(INSTANCE, 9, 32, Long.TYPE, "publishedDate");
    public static final Property<VodItem> titleProperty = new Property<>(INSTANCE, 10, 37, String.class, "title");
    public static final Property<VodItem> requiresPrerollProperty = new Property<>(INSTANCE, 11, 8, Boolean.TYPE, "requiresPreroll");
    public static final Property<VodItem> restrictedProperty = new Property<>(INSTANCE, 12, 15, Boolean.TYPE, "restricted");
    public static final Property<VodItem> orderProperty = new Property<>(INSTANCE, 13, 10, Integer.TYPE, "order");
    /**
     * Stored as a String; StringListConverter maps it to and from the List field.
     */
    public static final Property<VodItem> authenticationProperty = new Property<>(INSTANCE, 14, 26, String.class, "authentication", false, "authentication", StringListConverter.class, List.class);
    public static final Property<VodItem> networkProperty = new Property<>(INSTANCE, 15, 17, String.class, "network");
    public static final Property<VodItem> playbackTypeProperty = new Property<>(INSTANCE, 16, 21, String.class, "playbackType");
    public static final Property<VodItem> durationAsSecondsProperty = new Property<>(INSTANCE, 17, 11, Integer.TYPE, "durationAsSeconds");
    public static final Property<VodItem> durationLabelProperty = new Property<>(INSTANCE, 18, 12, String.class, "durationLabel");
    public static final Property<VodItem> networkNameProperty = new Property<>(INSTANCE, 19, 29, String.class, "networkName");
    public static final Property<VodItem> networkLogoProperty = new Property<>(INSTANCE, 20, 30, String.class, "networkLogo");
    public static final Property<VodItem> cellNetworkLogoProperty = new Property<>(INSTANCE, 21, 31, String.class, "cellNetworkLogo");
    public static final Property<VodItem> gameIdProperty = new Property<>(INSTANCE, 22, 33, String.class, "gameId");
    /**
     * Stored as a String; HighlightsConverter maps it to and from a Highlights object.
     */
    public static final Property<VodItem> highlightsProperty = new Property<>(INSTANCE, 23, 34, String.class, "highlights", false, "highlights", HighlightsConverter.class, Highlights.class);
    public static final Property<VodItem> requiresDaiProperty = new Property<>(INSTANCE, 24, 36, Boolean.TYPE, "requiresDai");
    /**
     * Holds the parent Channel's key, which channelRelation below follows.
     */
    public static final Property<VodItem> parentChannelIdProperty = new Property<>(INSTANCE, 25, 35, Long.TYPE, "parentChannelId", true);
    /**
     * Entries must follow each property's position number, 0 to 25. The array has to be declared
     * after all of them or it would hold nulls.
     */
    public static final Property<VodItem>[] allProperties = new Property[]{objBoxIdProperty, idProperty, headlineProperty, shortHeadlineProperty, descriptionProperty, urlProperty, trackingIdProperty, viacomContentIdProperty, thumbnailProperty, publishedDateProperty, titleProperty, requiresPrerollProperty, restrictedProperty, orderProperty, authenticationProperty, networkProperty, playbackTypeProperty, durationAsSecondsProperty, durationLabelProperty, networkNameProperty, networkLogoProperty, cellNetworkLogoProperty, gameIdProperty, highlightsProperty, requiresDaiProperty, parentChannelIdProperty};
    /**
     * The primary key is the numeric _objBoxId, not the String id; VodItemIdGetter reads the same
     * value.
     */
    public static final Property<VodItem> primaryProperty = objBoxIdProperty;
    // Relation from a VodItem to its parent Channel, linked through parentChannelId
    public static final RelationInfo<VodItem, Channel> channelRelation = new RelationInfo<>(INSTANCE, ChannelInfo.INSTANCE, parentChannelIdProperty, new ToOneGetter<VodItem>() {
        @Override
        public ToOne<Channel> getToOne(VodItem vodItem) {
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

    /**
     * Returns the entity name; R() returns the same string.
     */
    @Override
    public String L() {
        return "VodItem";
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public CursorFactory<VodItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String R() {
        return "VodItem";
    }

    /**
     * Supplies the primary key of a VodItem, read from getObjBoxId().
     */
    static final class VodItemIdGetter implements IdGetter<VodItem> {
        VodItemIdGetter() {
        }

        @Override
        public long getId(VodItem vodItem) {
            return vodItem.getObjBoxId();
        }
    }
}
