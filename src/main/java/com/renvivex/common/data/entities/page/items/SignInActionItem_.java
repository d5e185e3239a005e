/*
 * Gives ObjectBox the schema of SignInActionItem, which has a primary key, an id, an order, a type
 * string and the id of its parent Channel. The EntityInfo methods return static fields built at
 * class initialisation: the descriptors, the id getter and the cursor factory. The parentChannel
 * relation pairs parentChannelId with the ToOne the entity exposes. __INSTANCE is created first
 * because every descriptor and the relation pass it to their constructors.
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

public final class SignInActionItem_ implements EntityInfo<SignInActionItem> {

    public static final Class<SignInActionItem> entityClass = SignInActionItem.class;

    public static final CursorFactory<SignInActionItem> cursorFactory = new SignInActionItemCursor.Factory();
    /**
     * The id getter is independent of __INSTANCE, so it may be created first.
     */
    static final SignInActionItemIdGetter idGetter = new SignInActionItemIdGetter();

    /**
     * Must stay above the Property fields, since they pass __INSTANCE to their constructors as
     * statics initialise top-down.
     */
    public final static SignInActionItem_ __INSTANCE = new SignInActionItem_();

    /**
     * This is the primary key, marked by the first true, with property and column both "_objBoxId"
     * at ordinal 0 and id 1.
     */
    public static final Property<SignInActionItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class,
            "_objBoxId", true, "_objBoxId");
    public static final Property<SignInActionItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * Model id 3 is skipped: order takes id 4 at ordinal 2, so ids and ordinals must be kept
     * apart.
     */
    public static final Property<SignInActionItem> order = new Property<>(__INSTANCE, 2, 4, int.class, "order");
    public static final Property<SignInActionItem> type = new Property<>(__INSTANCE, 3, 5, String.class, "type");
    /**
     * Target id of parentChannel. 0 means no parent Channel.
     */
    public static final Property<SignInActionItem> parentChannelId = new Property<>(__INSTANCE, 4, 6, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<SignInActionItem>[] allProperties = new Property[]{
            _objBoxId,
            id,
            order,
            type,
            parentChannelId
    };

    /**
     * This is an alias of _objBoxId, returned by getIdProperty.
     */
    public static final Property<SignInActionItem> primaryKeyProperty = _objBoxId;

    @Override
    public IdGetter<SignInActionItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<SignInActionItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<SignInActionItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "SignInActionItem";
    }

    @Override
    public CursorFactory<SignInActionItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "SignInActionItem";
    }

    /**
     * Must stay below parentChannelId, which it reads during static initialisation. The getter
     * returns the entity's own ToOne, so link changes made on it are the ones ObjectBox stores.
     */
    public static final RelationInfo<SignInActionItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<SignInActionItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(SignInActionItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is SignInActionItem's entity id, distinct from the other entity infos here (4, 6,
        // 14, 16 and 19).
        return 13;
    }

    /**
     * Returns the stored key; 0 tells ObjectBox a put should assign a new id.
     */
    static final class SignInActionItemIdGetter implements IdGetter<SignInActionItem> {
        @Override
        public long getId(SignInActionItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<SignInActionItem> getIdProperty() {
        return primaryKeyProperty;
    }
}
