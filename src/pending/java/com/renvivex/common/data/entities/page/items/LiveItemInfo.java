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
 * ObjectBox metadata for LiveItem. It has 39 properties, three of them stored through converters,
 * and a to-one link to its parent Channel.
 */
public final class LiveItemInfo implements EntityInfo<LiveItem> {

    public static final Class<LiveItem> entityClass = LiveItem.class;

    public static final CursorFactory<LiveItem> cursorFactory = new LiveItemCursor.Factory();
    static final LiveItemIdGetter idGetter = new LiveItemIdGetter();

    /**
     * Must stay above the Property fields. They pass INSTANCE to their constructors while static
     * fields initialise top-down, so a later position gives them null.
     */
    public final static LiveItemInfo INSTANCE = new LiveItemInfo();

    /**
     * Ordinal first, then model id. The two drift apart widely: shortHeadline is ordinal 3 but id
     * 44, and title is ordinal 10 but id 68. A new property gets its id from the model, not from
     * the next free ordinal.
     */
    public static final Property<LiveItem> objBoxIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "_objBoxId",
            true, "_objBoxId");
    public static final Property<LiveItem> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    public static final Property<LiveItem> headlineProperty = new Property<>(INSTANCE, 2, 3, String.class, "headline");
    public static final Property<LiveItem> shortHeadlineProperty = new Property<>(INSTANCE, 3, 44, String.class,
            "shortHeadline");
    public static final Property<LiveItem> descriptionProperty = new Property<>(INSTANCE, 4, 4, String.class,
            "description");
    public static final Property<LiveItem> urlProperty = new Property<>(INSTANCE, 5, 5, String.class, "url");
    public static final Property<LiveItem> trackingIdProperty = new Property<>(INSTANCE, 6, 6, String.class,
            "trackingId");
    public static final Property<LiveItem> viacomContentIdProperty = new Property<>(INSTANCE, 7, 60, String.class,
            "viacomContentId");
    public static final Property<LiveItem> thumbnailProperty = new Property<>(INSTANCE, 8, 7, String.class, "thumbnail");
    public static final Property<LiveItem> publishedDateProperty = new Property<>(INSTANCE, 9, 61, long.class,
            "publishedDate");
    public static final Property<LiveItem> titleProperty = new Property<>(INSTANCE, 10, 68, String.class, "title");
    public static final Property<LiveItem> requiresPrerollProperty = new Property<>(INSTANCE, 11, 8, boolean.class,
            "requiresPreroll");
    public static final Property<LiveItem> restrictedProperty = new Property<>(INSTANCE, 12, 24, boolean.class,
            "restricted");
    public static final Property<LiveItem> orderProperty = new Property<>(INSTANCE, 13, 10, int.class, "order");
    /**
     * Kept in a String column. StringListConverter maps it to and from the List on the entity.
     */
    public static final Property<LiveItem> authenticationProperty = new Property<>(INSTANCE, 14, 43, String.class,
            "authentication", false, "authentication", StringListConverter.class,
            List.class);
    public static final Property<LiveItem> networkProperty = new Property<>(INSTANCE, 15, 26, String.class, "network");
    public static final Property<LiveItem> playbackTypeProperty = new Property<>(INSTANCE, 16, 30, String.class,
            "playbackType");
    public static final Property<LiveItem> daiAPIKeyProperty = new Property<>(INSTANCE, 17, 11, String.class,
            "daiAPIKey");
    public static final Property<LiveItem> daiIdProperty = new Property<>(INSTANCE, 18, 12, String.class, "daiId");
    public static final Property<LiveItem> daiOvProperty = new Property<>(INSTANCE, 19, 13, String.class, "daiOv");
    public static final Property<LiveItem> daiOtProperty = new Property<>(INSTANCE, 20, 14, String.class, "daiOt");
    public static final Property<LiveItem> daiAptoProperty = new Property<>(INSTANCE, 21, 66, int.class, "daiApto");
    public static final Property<LiveItem> requiresDaiProperty = new Property<>(INSTANCE, 22, 16, boolean.class,
            "requiresDai");
    public static final Property<LiveItem> autoplayProperty = new Property<>(INSTANCE, 23, 59, boolean.class,
            "autoplay");
    public static final Property<LiveItem> eventStartProperty = new Property<>(INSTANCE, 24, 36, long.class,
            "eventStart");
    public static final Property<LiveItem> eventStatusProperty = new Property<>(INSTANCE, 25, 42, String.class,
            "eventStatus");
    public static final Property<LiveItem> postEventVideoIdProperty = new Property<>(INSTANCE, 26, 40, String.class,
            "postEventVideoId");
    /**
     * Kept in a String column and read and written through VideoStageConverter.
     */
    public static final Property<LiveItem> preEventVideoProperty = new Property<>(INSTANCE, 27, 65, String.class,
            "preEventVideo", false, "preEventVideo",
            VideoStageConverter.class, LiveItem.class);
    public static final Property<LiveItem> prefixProperty = new Property<>(INSTANCE, 28, 45, String.class, "prefix");
    public static final Property<LiveItem> upcomingEventImageProperty = new Property<>(INSTANCE, 29, 47, String.class,
            "upcomingEventImage");
    public static final Property<LiveItem> networkNameProperty = new Property<>(INSTANCE, 30, 51, String.class,
            "networkName");
    public static final Property<LiveItem> networkLogoProperty = new Property<>(INSTANCE, 31, 56, String.class,
            "networkLogo");
    public static final Property<LiveItem> cellNetworkLogoProperty = new Property<>(INSTANCE, 32, 57, String.class,
            "cellNetworkLogo");
    public static final Property<LiveItem> segmentTitleProperty = new Property<>(INSTANCE, 33, 50, String.class,
            "segmentTitle");
    public static final Property<LiveItem> classificationProperty = new Property<>(INSTANCE, 34, 53, String.class,
            "classification");
    public static final Property<LiveItem> isDvrProperty = new Property<>(INSTANCE, 35, 63, boolean.class, "isDvr");
    public static final Property<LiveItem> gameIdProperty = new Property<>(INSTANCE, 36, 62, String.class, "gameId");
    /**
     * Kept in a String column. HighlightsConverter maps it to and from a Highlights object.
     */
    public static final Property<LiveItem> highlightsProperty = new Property<>(INSTANCE, 37, 64, String.class,
            "highlights", false, "highlights",
            HighlightsConverter.class, Highlights.class);
    /**
     * Target id of channelRelation, holding the parent Channel's ObjectBox id. 0 means no parent.
     */
    public static final Property<LiveItem> parentChannelIdProperty = new Property<>(INSTANCE, 38, 67, long.class,
            "parentChannelId", true);

    /**
     * Entries must stay in ordinal order, 0 to 38. A new property goes here at its ordinal as well
     * as into the field list.
     */
    @SuppressWarnings("unchecked")
    public static final Property<LiveItem>[] allProperties = new Property[]{
            objBoxIdProperty,
            idProperty,
            headlineProperty,
            shortHeadlineProperty,
            descriptionProperty,
            urlProperty,
            trackingIdProperty,
            viacomContentIdProperty,
            thumbnailProperty,
            publishedDateProperty,
            titleProperty,
            requiresPrerollProperty,
            restrictedProperty,
            orderProperty,
            authenticationProperty,
            networkProperty,
            playbackTypeProperty,
            daiAPIKeyProperty,
            daiIdProperty,
            daiOvProperty,
            daiOtProperty,
            daiAptoProperty,
            requiresDaiProperty,
            autoplayProperty,
            eventStartProperty,
            eventStatusProperty,
            postEventVideoIdProperty,
            preEventVideoProperty,
            prefixProperty,
            upcomingEventImageProperty,
            networkNameProperty,
            networkLogoProperty,
            cellNetworkLogoProperty,
            segmentTitleProperty,
            classificationProperty,
            isDvrProperty,
            gameIdProperty,
            highlightsProperty,
            parentChannelIdProperty
    };

    public static final Property<LiveItem> primaryKeyProperty = objBoxIdProperty;

    @Override
    public IdGetter<LiveItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<LiveItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<LiveItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "LiveItem";
    }

    @Override
    public CursorFactory<LiveItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "LiveItem";
    }

    /**
     * Ties each LiveItem to its Channel through parentChannelIdProperty. getToOne must return the
     * entity's own ToOne so ObjectBox resolves and saves that same link.
     */
    public static final RelationInfo<LiveItem, Channel> channelRelation =
            new RelationInfo<>(INSTANCE, ChannelInfo.INSTANCE, parentChannelIdProperty, new ToOneGetter<LiveItem>() {
                @Override
                public ToOne<Channel> getToOne(LiveItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    /**
     * Model entity id. It must be unique among entities and unchanged for existing stores.
     */
    @Override
    public int getEntityId() {
        return 4;
    }

    static final class LiveItemIdGetter implements IdGetter<LiveItem> {
        @Override
        public long getId(LiveItem object) {
            return object.getObjBoxId();

        }
    }

}
