/*
 * Gives ObjectBox the schema of ToggleActionItem, the smallest entity here: a primary key, an id,
 * an order and the id of its parent Channel. The EntityInfo methods return the static descriptors,
 * the id getter and the cursor factory. The parentChannel relation links each item to a Channel
 * through parentChannelId and the entity's ToOne. Static fields initialise in textual order, so
 * __INSTANCE precedes the descriptors and the relation follows parentChannelId.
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

public final class ToggleActionItem_ implements EntityInfo<ToggleActionItem> {

    public static final Class<ToggleActionItem> entityClass = ToggleActionItem.class;

    public static final CursorFactory<ToggleActionItem> cursorFactory = new ToggleActionItemCursor.Factory();
    /**
     * The id getter needs nothing from __INSTANCE, so creating it first is harmless.
     */
    static final ToggleActionItemIdGetter idGetter = new ToggleActionItemIdGetter();

    /**
     * Must precede the Property fields, which pass __INSTANCE to their constructors during static
     * initialisation.
     */
    public final static ToggleActionItem_ __INSTANCE = new ToggleActionItem_();

    /**
     * This is the primary key, marked by the first true, with property and column named
     * "_objBoxId".
     */
    public static final Property<ToggleActionItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class,
            "_objBoxId", true, "_objBoxId");
    public static final Property<ToggleActionItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * Model id 3 is unused here: order has id 4 at ordinal 2, and parentChannelId has id 5 at
     * ordinal 3.
     */
    public static final Property<ToggleActionItem> order = new Property<>(__INSTANCE, 2, 4, int.class, "order");
    /**
     * Target id of parentChannel. 0 means no parent Channel.
     */
    public static final Property<ToggleActionItem> parentChannelId = new Property<>(__INSTANCE, 3, 5, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<ToggleActionItem>[] allProperties = new Property[]{
            _objBoxId,
            id,
            order,
            parentChannelId
    };

    /**
     * This is the same descriptor as _objBoxId, exposed through getIdProperty.
     */
    public static final Property<ToggleActionItem> primaryKeyProperty = _objBoxId;

    @Override
    public IdGetter<ToggleActionItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<ToggleActionItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<ToggleActionItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ToggleActionItem";
    }

    @Override
    public CursorFactory<ToggleActionItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "ToggleActionItem";
    }

    /**
     * Must remain below parentChannelId, which it reads as the class initialises. The getter
     * returns the entity's own ToOne, so ObjectBox loads and saves the parent Channel through it.
     */
    public static final RelationInfo<ToggleActionItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<ToggleActionItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(ToggleActionItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is ToggleActionItem's entity id, distinct from the other entity infos shown (4, 6,
        // 13, 14 and 19).
        return 16;
    }

    /**
     * Returns the stored key; 0 marks an object that has not been put yet.
     */
    static final class ToggleActionItemIdGetter implements IdGetter<ToggleActionItem> {
        @Override
        public long getId(ToggleActionItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<ToggleActionItem> getIdProperty() {
        return primaryKeyProperty;
    }
}
