/*
 * Gives ObjectBox the schema of the PromoLinkItem entity, with static descriptors for fourteen
 * properties, an id getter, a cursor factory and the parentChannel link to Channel. ObjectBox
 * reads these through the EntityInfo methods, and queries use the Property constants directly.
 * Static fields initialise in textual order, so __INSTANCE is built first, then the descriptors,
 * then allProperties and the relation that reference them.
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

public final class PromoLinkItem_ implements EntityInfo<PromoLinkItem> {

    public static final Class<PromoLinkItem> entityClass = PromoLinkItem.class;

    public static final CursorFactory<PromoLinkItem> cursorFactory = new PromoLinkItemCursor.Factory();
    /**
     * The id getter needs nothing from __INSTANCE, so its earlier position does not matter.
     */
    static final PromoLinkItemIdGetter idGetter = new PromoLinkItemIdGetter();

    /**
     * Declared before the Property fields on purpose. They read __INSTANCE during static
     * initialisation, which runs in textual order.
     */
    public final static PromoLinkItem_ __INSTANCE = new PromoLinkItem_();

    /**
     * This is the primary key, marked by the first true. Here the property and column are named
     * "_objBoxId" with the leading underscore, while getId still reads getObjBoxId.
     */
    public static final Property<PromoLinkItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class,
            "_objBoxId", true, "_objBoxId");
    public static final Property<PromoLinkItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<PromoLinkItem> thumbnail = new Property<>(__INSTANCE, 2, 3, String.class,
            "thumbnail");
    public static final Property<PromoLinkItem> url = new Property<>(__INSTANCE, 3, 4, String.class, "url");
    public static final Property<PromoLinkItem> headline = new Property<>(__INSTANCE, 4, 5, String.class,
            "headline");
    /**
     * Ordinals follow array order but model ids do not: description is ordinal 5 with id 18, and
     * order, the next one, is ordinal 6 with id 6.
     */
    public static final Property<PromoLinkItem> description = new Property<>(__INSTANCE, 5, 18, String.class,
            "description");
    public static final Property<PromoLinkItem> order = new Property<>(__INSTANCE, 6, 6, int.class, "order");
    public static final Property<PromoLinkItem> secondaryUrl = new Property<>(__INSTANCE, 7, 10, String.class,
            "secondaryUrl");
    /**
     * A long column; this descriptor sets no unit or time zone for it.
     */
    public static final Property<PromoLinkItem> startDateTime = new Property<>(__INSTANCE, 8, 19, long.class,
            "startDateTime");
    public static final Property<PromoLinkItem> gameId = new Property<>(__INSTANCE, 9, 20, String.class, "gameId");
    /**
     * tagId, tagKey and tagType are three separate String columns with consecutive ids 22, 23 and
     * 24.
     */
    public static final Property<PromoLinkItem> tagId = new Property<>(__INSTANCE, 10, 22, String.class, "tagId");
    public static final Property<PromoLinkItem> tagKey = new Property<>(__INSTANCE, 11, 23, String.class, "tagKey");
    public static final Property<PromoLinkItem> tagType = new Property<>(__INSTANCE, 12, 24, String.class,
            "tagType");
    /**
     * Target id of parentChannel. 0 means the item has no parent Channel.
     */
    public static final Property<PromoLinkItem> parentChannelId = new Property<>(__INSTANCE, 13, 21, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<PromoLinkItem>[] allProperties = new Property[]{
            _objBoxId,
            id,
            thumbnail,
            url,
            headline,
            description,
            order,
            secondaryUrl,
            startDateTime,
            gameId,
            tagId,
            tagKey,
            tagType,
            parentChannelId
    };

    /**
     * This is an alias for _objBoxId, exposed through getIdProperty.
     */
    public static final Property<PromoLinkItem> primaryKeyProperty = _objBoxId;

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
        // The entity name and the database name (getDbName) are the same literal.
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

    /**
     * This field must stay textually below parentChannelId, which it passes in. Referring to
     * Channel_.__INSTANCE starts Channel_'s initialisation. The getter returns the entity's own
     * ToOne from getChannelRelation, so ObjectBox reads and writes the link through it.
     */
    public static final RelationInfo<PromoLinkItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<PromoLinkItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(PromoLinkItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is PromoLinkItem's entity id in the model, distinct from the other entity infos
        // here (4, 13, 14, 16 and 19).
        return 6;
    }

    /**
     * Returns the stored key; 0 means the object has not been put yet.
     */
    static final class PromoLinkItemIdGetter implements IdGetter<PromoLinkItem> {
        @Override
        public long getId(PromoLinkItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<PromoLinkItem> getIdProperty() {
        return primaryKeyProperty;
    }
}
