/*
 * Describes the CircleTagItem entity to ObjectBox. Besides the property list, id getter and cursor
 * factory, it adds a to-one relation from each item to a Channel through parentChannelId. The
 * entity class, cursor factory and id getter are set before __INSTANCE, and __INSTANCE before the
 * ten Property fields that take it. Building parentChannel reads Channel_.__INSTANCE, which
 * initialises Channel_ and through it Page_. Neither of those names this class, so that step
 * cannot meet a half-built CircleTagItem_.
 */
package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Channel_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "CircleTagItem".
 */
public final class CircleTagItem_ implements EntityInfo<CircleTagItem> {

    public static final Class<CircleTagItem> __ENTITY_CLASS = CircleTagItem.class;
    public static final io.objectbox.internal.CursorFactory<CircleTagItem> __CURSOR_FACTORY = new CircleTagItemCursor.Factory();
    static final CircleTagItemIdGetter __ID_GETTER = new CircleTagItemIdGetter();
    /**
     * Must come before the Property fields below, which pass it to their constructors during class
     * initialisation; declared after them, it would still be null there.
     */
    public final static CircleTagItem_ __INSTANCE = new CircleTagItem_();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the model property
     * id; here they run in step, 0 to 9 and 1 to 10. _objBoxId is the id property, stored under the
     * name _objBoxId.
     */
    public final static Property<CircleTagItem> _objBoxId = new Property<>(__INSTANCE, 0, 1, long.class, "objBoxId", true, "objBoxId");
    public final static Property<CircleTagItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * The Java field is called name, but the property name and the stored name are both "name2".
     */
    public final static Property<CircleTagItem> name = new Property<>(__INSTANCE, 2, 3, String.class, "name2", false, "name2");
    public final static Property<CircleTagItem> displayName = new Property<>(__INSTANCE, 3, 4, String.class, "displayName");
    public final static Property<CircleTagItem> rolloverAnimationJsonUrl = new Property<>(__INSTANCE, 4, 5, String.class, "rolloverAnimationJsonUrl");
    public final static Property<CircleTagItem> thumbnailUrl = new Property<>(__INSTANCE, 5, 6, String.class, "thumbnailUrl");
    public final static Property<CircleTagItem> thumbnailActiveUrl = new Property<>(__INSTANCE, 6, 7, String.class, "thumbnailActiveUrl");
    public final static Property<CircleTagItem> tagKey = new Property<>(__INSTANCE, 7, 8, String.class, "tagKey");
    public final static Property<CircleTagItem> order = new Property<>(__INSTANCE, 8, 9, int.class, "order");
    /**
     * Foreign key holding the Channel's id; parentChannel below names it as the key its relation
     * follows.
     */
    public final static Property<CircleTagItem> parentChannelId = new Property<>(__INSTANCE, 9, 10, long.class, "parentChannelId", true);

    public final static Property<CircleTagItem>[] __ALL_PROPERTIES = new Property[] {
            _objBoxId,
            id,
            name,
            displayName,
            rolloverAnimationJsonUrl,
            thumbnailUrl,
            thumbnailActiveUrl,
            tagKey,
            order,
            parentChannelId
    };

    public final static Property<CircleTagItem> __ID_PROPERTY = _objBoxId;

    /**
     * The source entity is this class and the target is Channel. The getter hands ObjectBox the
     * ToOne held by each entity, as returned by getChannelRelation, to pair with the id in
     * parentChannelId.
     */
    public final static io.objectbox.relation.RelationInfo<CircleTagItem, Channel> parentChannel = new io.objectbox.relation.RelationInfo<CircleTagItem, Channel>(__INSTANCE, Channel_.__INSTANCE,
            parentChannelId, new io.objectbox.internal.ToOneGetter<CircleTagItem, Channel>() {
        @Override
        public ToOne<Channel> getToOne(CircleTagItem entity) {
            return entity.getChannelRelation();
        }
    });

    @SuppressWarnings("unchecked")
    @Override
    public Property<CircleTagItem>[] getAllProperties() {
        // Returns the shared static array, in position order 0 to 9.
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<CircleTagItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<CircleTagItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "CircleTagItem";
    }

    @Override
    public Class<CircleTagItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "CircleTagItem";
    }

    @Override
    public int getEntityId() {
        // Differs from the id of every other entity here; Channel_ reports 1 and DvrSegmentItem_
        // reports 3.
        return 21;
    }

    static final class CircleTagItemIdGetter implements io.objectbox.internal.IdGetter<CircleTagItem> {
        @Override
        public long getId(CircleTagItem object) {
            return object.getObjBoxId();
        }
    }

    @Override
    public Property<CircleTagItem> getIdProperty() {
        return __ID_PROPERTY;
    }
}
