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

/**
 * ObjectBox metadata for PromoLinkItem: ordinals, model ids, the cursor factory and the link to
 * its parent Channel.
 */
public final class PromoLinkItemInfo implements EntityInfo<PromoLinkItem> {

    public static final Class<PromoLinkItem> entityClass = PromoLinkItem.class;

    public static final CursorFactory<PromoLinkItem> cursorFactory = new PromoLinkItemCursor.Factory();
    static final PromoLinkItemIdGetter idGetter = new PromoLinkItemIdGetter();

    /**
     * Declared before the Property fields on purpose. They read INSTANCE during static
     * initialisation, which runs in textual order.
     */
    public final static PromoLinkItemInfo INSTANCE = new PromoLinkItemInfo();

    /**
     * Ordinal, then model id. These are not aligned: description is ordinal 5 but id 18, and
     * secondaryUrl is ordinal 7 but id 10. Keep each id exactly as the model has it.
     */
    public static final Property<PromoLinkItem> objBoxIdProperty = new Property<>(INSTANCE, 0, 1, long.class,
            "_objBoxId", true, "_objBoxId");
    public static final Property<PromoLinkItem> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    public static final Property<PromoLinkItem> thumbnailProperty = new Property<>(INSTANCE, 2, 3, String.class,
            "thumbnail");
    public static final Property<PromoLinkItem> urlProperty = new Property<>(INSTANCE, 3, 4, String.class, "url");
    public static final Property<PromoLinkItem> headlineProperty = new Property<>(INSTANCE, 4, 5, String.class,
            "headline");
    public static final Property<PromoLinkItem> descriptionProperty = new Property<>(INSTANCE, 5, 18, String.class,
            "description");
    public static final Property<PromoLinkItem> orderProperty = new Property<>(INSTANCE, 6, 6, int.class, "order");
    public static final Property<PromoLinkItem> secondaryUrlProperty = new Property<>(INSTANCE, 7, 10, String.class,
            "secondaryUrl");
    public static final Property<PromoLinkItem> startDateTimeProperty = new Property<>(INSTANCE, 8, 19, long.class,
            "startDateTime");
    public static final Property<PromoLinkItem> gameIdProperty = new Property<>(INSTANCE, 9, 20, String.class, "gameId");
    public static final Property<PromoLinkItem> tagIdProperty = new Property<>(INSTANCE, 10, 22, String.class, "tagId");
    public static final Property<PromoLinkItem> tagKeyProperty = new Property<>(INSTANCE, 11, 23, String.class, "tagKey");
    public static final Property<PromoLinkItem> tagTypeProperty = new Property<>(INSTANCE, 12, 24, String.class,
            "tagType");
    /**
     * Target id of channelRelation. 0 means the item has no parent Channel.
     */
    public static final Property<PromoLinkItem> parentChannelIdProperty = new Property<>(INSTANCE, 13, 21, long.class,
            "parentChannelId", true);

    /**
     * Must list the properties in ordinal order, 0 to 13.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PromoLinkItem>[] allProperties = new Property[]{
            objBoxIdProperty,
            idProperty,
            thumbnailProperty,
            urlProperty,
            headlineProperty,
            descriptionProperty,
            orderProperty,
            secondaryUrlProperty,
            startDateTimeProperty,
            gameIdProperty,
            tagIdProperty,
            tagKeyProperty,
            tagTypeProperty,
            parentChannelIdProperty
    };

    public static final Property<PromoLinkItem> primaryKeyProperty = objBoxIdProperty;

    @Override
    public IdGetter<PromoLinkItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<PromoLinkItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<PromoLinkItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "PromoLinkItem";
    }

    @Override
    public CursorFactory<PromoLinkItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "PromoLinkItem";
    }

    public static final RelationInfo<PromoLinkItem, Channel> channelRelation =
            new RelationInfo<>(INSTANCE, ChannelInfo.INSTANCE, parentChannelIdProperty, new ToOneGetter<PromoLinkItem>() {
                @Override
                public ToOne<Channel> getToOne(PromoLinkItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    /**
     * Model entity id. It must be unique and must not change once stores exist.
     */
    @Override
    public int getEntityId() {
        return 6;
    }

    static final class PromoLinkItemIdGetter implements IdGetter<PromoLinkItem> {
        @Override
        public long getId(PromoLinkItem object) {
            return object.getObjBoxId();

        }
    }

}
