/*
 * Gives ObjectBox the schema of ShowInfoActionItem, which has a primary key, an id, an order, a
 * label, a content URL and the id of its parent Channel. The EntityInfo methods return the static
 * descriptors, the id getter and the cursor factory. The parentChannel relation uses
 * parentChannelId and the entity's ToOne to link each item to a Channel. Fields are created
 * top-down, so __INSTANCE precedes every descriptor.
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

public final class ShowInfoActionItem_ implements EntityInfo<ShowInfoActionItem> {

    public static final Class<ShowInfoActionItem> entityClass = ShowInfoActionItem.class;

    public static final CursorFactory<ShowInfoActionItem> cursorFactory = new ShowInfoActionItemCursor.Factory();
    /**
     * The id getter has no dependency on __INSTANCE, so its position above it is harmless.
     */
    static final ShowInfoActionItemIdGetter idGetter = new ShowInfoActionItemIdGetter();

    /**
     * Must come before the Property fields, which pass __INSTANCE to their constructors during
     * static initialisation.
     */
    public final static ShowInfoActionItem_ __INSTANCE = new ShowInfoActionItem_();

    /**
     * This is the primary key, flagged by the first true, with property and column both named
     * "_objBoxId".
     */
    public static final Property<ShowInfoActionItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class,
            "_objBoxId", true, "_objBoxId");
    public static final Property<ShowInfoActionItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * Model ids jump from 2 to 4 here while ordinals go 1 to 2, so the two sequences are
     * independent.
     */
    public static final Property<ShowInfoActionItem> order = new Property<>(__INSTANCE, 2, 4, int.class, "order");
    public static final Property<ShowInfoActionItem> label = new Property<>(__INSTANCE, 3, 5, String.class, "label");
    public static final Property<ShowInfoActionItem> contentUrl = new Property<>(__INSTANCE, 4, 6, String.class,
            "contentUrl");
    /**
     * Target id of parentChannel. 0 means no parent Channel.
     */
    public static final Property<ShowInfoActionItem> parentChannelId = new Property<>(__INSTANCE, 5, 7, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<ShowInfoActionItem>[] allProperties = new Property[]{
            _objBoxId,
            id,
            order,
            label,
            contentUrl,
            parentChannelId
    };

    /**
     * This is the same object as _objBoxId; getIdProperty returns it.
     */
    public static final Property<ShowInfoActionItem> primaryKeyProperty = _objBoxId;

    @Override
    public IdGetter<ShowInfoActionItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<ShowInfoActionItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<ShowInfoActionItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ShowInfoActionItem";
    }

    @Override
    public CursorFactory<ShowInfoActionItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "ShowInfoActionItem";
    }

    /**
     * Must follow parentChannelId in the file, since static initialisation reads that field here.
     * The getter returns the entity's own ToOne, through which ObjectBox resolves and saves the
     * parent Channel.
     */
    public static final RelationInfo<ShowInfoActionItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<ShowInfoActionItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(ShowInfoActionItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is the entity id in the model, distinct from the other entity infos shown (4, 6,
        // 13, 16 and 19).
        return 14;
    }

    /**
     * Reads getObjBoxId; a 0 result marks the object as not yet stored.
     */
    static final class ShowInfoActionItemIdGetter implements IdGetter<ShowInfoActionItem> {
        @Override
        public long getId(ShowInfoActionItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<ShowInfoActionItem> getIdProperty() {
        return primaryKeyProperty;
    }
}
