/*
 * Describes the LeagueTagItem entity to ObjectBox. The static fields hold a Property descriptor
 * for each stored column, an id getter, a cursor factory and a to-one relation to Channel. The
 * EntityInfo methods simply return these fields, and queries use the Property constants directly.
 * Everything is built during static initialisation, so __INSTANCE has to exist before any Property
 * or RelationInfo that passes it to a constructor.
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

public final class LeagueTagItem_ implements EntityInfo<LeagueTagItem> {

    public static final Class<LeagueTagItem> entityClass = LeagueTagItem.class;

    public static final CursorFactory<LeagueTagItem> cursorFactory = new LeagueTagItemCursor.Factory();
    /**
     * The id getter never touches __INSTANCE, so creating it above that field is harmless.
     */
    static final LeagueTagItemIdGetter idGetter = new LeagueTagItemIdGetter();

    /**
     * __INSTANCE must be created before the Property fields, because each passes it to its
     * constructor. Static fields initialise in textual order, so moving this line lower would hand
     * them null.
     */
    public final static LeagueTagItem_ __INSTANCE = new LeagueTagItem_();

    /**
     * This is the primary key: the first true marks it as the id property, and both its Java name
     * and its column name are "objBoxId". The first number is its ordinal (0, its index in
     * allProperties) and the second is its property id in the model (1).
     */
    public static final Property<LeagueTagItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class,
            "objBoxId", true, "objBoxId");
    public static final Property<LeagueTagItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * The constant is named name, but the entity property and the column are both "name2", so a
     * query built on LeagueTagItem_.name reads and filters the "name2" column.
     */
    public static final Property<LeagueTagItem> name = new Property<>(__INSTANCE, 2, 3, String.class, "name2", false, "name2");
    public static final Property<LeagueTagItem> displayName = new Property<>(__INSTANCE, 3, 4, String.class,
            "displayName");
    public static final Property<LeagueTagItem> rolloverAnimationJsonUrl = new Property<>(__INSTANCE, 4, 5,
            String.class, "rolloverAnimationJsonUrl");
    /**
     * Ordinals rise with array position but model ids do not: thumbnailUrl is ordinal 5 with id
     * 10, and tagKey is ordinal 7 with id 6, so the two numbers must not be confused when adding a
     * property.
     */
    public static final Property<LeagueTagItem> thumbnailUrl = new Property<>(__INSTANCE, 5, 10, String.class,
            "thumbnailUrl");
    public static final Property<LeagueTagItem> thumbnailActiveUrl = new Property<>(__INSTANCE, 6, 12, String.class,
            "thumbnailActiveUrl");
    public static final Property<LeagueTagItem> tagKey = new Property<>(__INSTANCE, 7, 6, String.class, "tagKey");
    public static final Property<LeagueTagItem> order = new Property<>(__INSTANCE, 8, 7, int.class, "order");
    public static final Property<LeagueTagItem> abbreviation = new Property<>(__INSTANCE, 9, 8, String.class,
            "abbreviation");
    public static final Property<LeagueTagItem> displayAbbreviation = new Property<>(__INSTANCE, 10, 11,
            String.class, "displayAbbreviation");
    /**
     * Target id of parentChannel, holding the parent Channel's ObjectBox id. A value of 0 means
     * no parent is set.
     */
    public static final Property<LeagueTagItem> parentChannelId = new Property<>(__INSTANCE, 11, 9, long.class,
            "parentChannelId", true);

    @SuppressWarnings("unchecked")
    public static final Property<LeagueTagItem>[] allProperties = new Property[]{
            _objBoxId,
            id,
            name,
            displayName,
            rolloverAnimationJsonUrl,
            thumbnailUrl,
            thumbnailActiveUrl,
            tagKey,
            order,
            abbreviation,
            displayAbbreviation,
            parentChannelId
    };

    /**
     * This is the same object as _objBoxId, returned by getIdProperty so ObjectBox can find the
     * key column.
     */
    public static final Property<LeagueTagItem> primaryKeyProperty = _objBoxId;

    @Override
    public IdGetter<LeagueTagItem> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<LeagueTagItem>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<LeagueTagItem> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        // The entity name and the database name (getDbName) are the same literal, equal to the
        // class name.
        return "LeagueTagItem";
    }

    @Override
    public CursorFactory<LeagueTagItem> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "LeagueTagItem";
    }

    /**
     * This field must stay below parentChannelId, which it reads during static initialisation.
     * Naming Channel_.__INSTANCE starts Channel_'s own initialisation. The anonymous getter
     * returns the ToOne held by the entity, so ObjectBox resolves and stores the link through that
     * object.
     */
    public static final RelationInfo<LeagueTagItem, Channel> parentChannel =
            new RelationInfo<>(__INSTANCE, Channel_.__INSTANCE, parentChannelId, new ToOneGetter<LeagueTagItem, Channel>() {
                @Override
                public ToOne<Channel> getToOne(LeagueTagItem entity) {
                    return entity.getChannelRelation();
                }
            }
            );


    @Override
    public int getEntityId() {
        // This is the entity's id in the model. The other entity infos in this package return 4,
        // 6, 13, 14 and 16, one distinct value each.
        return 19;
    }

    /**
     * Reads the primary key straight off the object. ObjectBox treats an id of 0 as an object that
     * has not been put yet.
     */
    static final class LeagueTagItemIdGetter implements IdGetter<LeagueTagItem> {
        @Override
        public long getId(LeagueTagItem object) {
            return object.getObjBoxId();

        }
    }


    @Override
    public Property<LeagueTagItem> getIdProperty() {
        return primaryKeyProperty;
    }
}
