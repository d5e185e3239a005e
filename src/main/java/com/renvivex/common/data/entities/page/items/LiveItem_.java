/*
 * Gives ObjectBox the schema of the LiveItem entity, one Property descriptor per stored field. It
 * also holds the id getter, the cursor factory and the parentChannel relation to Channel, and the
 * EntityInfo methods return these static fields. Three columns are stored as Strings but exposed
 * as other types through converter classes. Static initialisation runs top-down, so __INSTANCE is
 * created before the descriptors that take it, and the relation comes after the parentChannelId
 * descriptor it uses.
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

public final class LiveItem_ implements EntityInfo<LiveItem> {

    public static final Class<LiveItem> entityClass = LiveItem.class;

    public static final CursorFactory<LiveItem> cursorFactory = new LiveItemCursor.Factory();
    /**
     * The id getter does not depend on __INSTANCE, so it can be created before it.
     */
    static final LiveItemIdGetter idGetter = new LiveItemIdGetter();

    /**
     * Must stay above the Property fields. They pass __INSTANCE to their constructors while static
     * fields initialise top-down, so a later position gives them null.
     */
    public final static LiveItem_ __INSTANCE = new LiveItem_();

    /**
     * This is the primary key, flagged by the first true. Its name and column are both "objBoxId",
     * and it sits at ordinal 0 with model id 1.
     */
    public static final Property<LiveItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class, "objBoxId", true, "objBoxId");
    public static final Property<LiveItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<LiveItem> headline = new Property<>(__INSTANCE, 2, 3, String.class, "headline");
    /**
     * The ordinal gives the position in allProperties, and the model id is separate. shortHeadline
     * is ordinal 3 but id 44, while description, ordinal 4, keeps id 4.
     */
    public static final Property<LiveItem> shortHeadline = new Property<>(__INSTANCE, 3, 44, String.class,
            "shortHeadline");
    public static final Property<LiveItem> description = new Property<>(__INSTANCE, 4, 4, String.class,
            "description");
    public static final Property<LiveItem> url = new Property<>(__INSTANCE, 5, 5, String.class, "url");
    public static final Property<LiveItem> trackingId = new Property<>(__INSTANCE, 6, 6, String.class,
            "trackingId");
    public static final Property<LiveItem> viacomContentId = new Property<>(__INSTANCE, 7, 60, String.class,
            "viacomContentId");
    public static final Property<LiveItem> thumbnail = new Property<>(__INSTANCE, 8, 7, String.class, "thumbnail");
    /**
     * Stored as a long; nothing in this descriptor fixes a unit for the value.
     */
    public static final Property<LiveItem> publishedDate = new Property<>(__INSTANCE, 9, 61, long.class,
            "publishedDate");
    public static final Property<LiveItem> title = new Property<>(__INSTANCE, 10, 68, String.class, "title");
    /**
     * The constant is requiresPreroll, but the property name and column are "isRequiresPreroll".
     * Queries built on this constant therefore target the prefixed column.
     */
    public static final Property<LiveItem> requiresPreroll = new Property<>(__INSTANCE, 11, 8, boolean.class,
            "isRequiresPreroll", false, "isRequiresPreroll");
    /**
     * The same naming split applies here: the constant is restricted and the column is
     * "isRestricted".
     */
    public static final Property<LiveItem> restricted = new Property<>(__INSTANCE, 12, 24, boolean.class,
            "isRestricted", false, "isRestricted");
    public static final Property<LiveItem> order = new Property<>(__INSTANCE, 13, 10, int.class, "order");
    /**
     * The database column is a String, and StringListConverter maps it to and from the entity's
     * List field. The last two arguments name the converter class and the type the entity sees.
     */
    public static final Property<LiveItem> authentication = new Property<>(__INSTANCE, 14, 43, String.class,
            "authentication", false, "authentication", StringListConverter.class,
            List.class);
    public static final Property<LiveItem> network = new Property<>(__INSTANCE, 15, 26, String.class, "network");
    public static final Property<LiveItem> playbackType = new Property<>(__INSTANCE, 16, 30, String.class,
            "playbackType");
    public static final Property<LiveItem> daiAPIKey = new Property<>(__INSTANCE, 17, 11, String.class,
            "daiAPIKey");
    public static final Property<LiveItem> daiId = new Property<>(__INSTANCE, 18, 12, String.class, "daiId");
    public static final Property<LiveItem> daiOv = new Property<>(__INSTANCE, 19, 13, String.class, "daiOv");
    public static final Property<LiveItem> daiOt = new Property<>(__INSTANCE, 20, 14, String.class, "daiOt");
    /**
     * An int stored at ordinal 21 under model id 66.
     */
    public static final Property<LiveItem> daiApto = new Property<>(__INSTANCE, 21, 66, int.class, "daiApto");
    public static final Property<LiveItem> requiresDai = new Property<>(__INSTANCE, 22, 16, boolean.class,
            "requiresDai");
    public static final Property<LiveItem> autoplay = new Property<>(__INSTANCE, 23, 59, boolean.class,
            "autoplay");
    /**
     * A long in the column, stored like publishedDate.
     */
    public static final Property<LiveItem> eventStart = new Property<>(__INSTANCE, 24, 36, long.class,
            "eventStart");
    public static final Property<LiveItem> eventStatus = new Property<>(__INSTANCE, 25, 42, String.class,
            "eventStatus");
    public static final Property<LiveItem> postEventVideoId = new Property<>(__INSTANCE, 26, 40, String.class,
            "postEventVideoId");
    /**
     * Stored as a String and converted by VideoStageConverter. The trailing class argument is the
     * custom type recorded for this property.
     */
    public static final Property<LiveItem> preEventVideo = new Property<>(__INSTANCE, 27, 65, String.class,
            "preEventVideo", false, "preEventVideo",
            VideoStageConverter.class, LiveItem.class);
    public static final Property<LiveItem> prefix = new Property<>(__INSTANCE, 28, 45, String.class, "prefix");
    public static final Property<LiveItem> upcomingEventImage = new Property<>(__INSTANCE, 29, 47, String.class,
            "upcomingEventImage");
    public static final Property<LiveItem> networkName = new Property<>(__INSTANCE, 30, 51, String.class,
            "networkName");
    public static final Property<LiveItem> networkLogo = new Property<>(__INSTANCE, 31, 56, String.class,
            "networkLogo");
    public static final Property<LiveItem> cellNetworkLogo = new Property<>(__INSTANCE, 32, 57, String.class,
            "cellNetworkLogo");
    public static final Property<LiveItem> segmentTitle = new Property<>(__INSTANCE, 33, 50, String.class,
            "segmentTitle");
    public static final Property<LiveItem> classification = new Property<>(__INSTANCE, 34, 53, String.class,
            "classification");
    /**
     * Unlike requiresPreroll and restricted, this column name keeps the Java name "isDvr"
     * unchanged.
     */
    public static final Property<LiveItem> isDvr = new Property<>(__INSTANCE, 35, 63, boolean.class, "isDvr");
    public static final Property<LiveItem> gameId = new Property<>(__INSTANCE, 36, 62, String.class, "gameId");
    /**
     * Stored as a String, and HighlightsConverter turns it into the Highlights object on the
     * entity and back.
     */
    public static final Property<LiveItem> highlights = new Property<>(__INSTANCE, 37, 64, String.class,
            "highlights", false, "highlights",
            HighlightsConverter.class, Highlights.class);
    /**
     * Target id of parentChannel, holding the parent Channel's ObjectBox id. 0 means no parent.
     */
    public static final Property<LiveItem> parentChannelId = new Property<>(__INSTANCE, 38, 67, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<LiveItem>[] allProperties = new Property[]{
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
            daiAPIKey,
            daiId,
            daiOv,
            daiOt,
            daiApto,
            requiresDai,
            autoplay,
            eventStart,
            eventStatus,
            postEventVideoId,
            preEventVideo,
            prefix,
            upcomingEventImage,
            networkName,
            networkLogo,
            cellNetworkLogo,
            segmentTitle,
            classification,
            isDvr,
            gameId,
            highlights,
            parentChannelId
    };

    /**
     * This is the same descriptor as _objBoxId and is what getIdProperty returns.
     */
    public static final Property<LiveItem> primaryKeyProperty = _objBoxId;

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
        // The entity name and the database name (getDbName) are the same literal, LiveItem.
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
     * Ties each LiveItem to its Channel through parentChannelId. getToOne must return the
     * entity's own ToOne so ObjectBox resolves and saves that same link.
     */
    public static final RelationInfo<LiveItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<LiveItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(LiveItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is LiveItem's entity id in the model, distinct from the ids returned by the other
        // entity infos here (6, 13, 14, 16 and 19).
        return 4;
    }

    /**
     * Returns the stored primary key. A value of 0 tells ObjectBox the object is new, so a put
     * assigns it an id.
     */
    static final class LiveItemIdGetter implements IdGetter<LiveItem> {
        @Override
        public long getId(LiveItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<LiveItem> getIdProperty() {
        // Hands back primaryKeyProperty, which is _objBoxId.
        return primaryKeyProperty;
    }
}
