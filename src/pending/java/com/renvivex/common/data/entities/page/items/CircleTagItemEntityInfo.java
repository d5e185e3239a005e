package com.renvivex.common.data.entities.page.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.ChannelInfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "CircleTagItem".
 */
public final class CircleTagItemEntityInfo implements EntityInfo<CircleTagItem> {

    public static final Class<CircleTagItem> __ENTITY_CLASS = CircleTagItem.class;
    public static final th.b_2<CircleTagItem> __CURSOR_FACTORY = new CircleTagItemCursor.Factory();
    static final CircleTagItemIdGetter __ID_GETTER = new CircleTagItemIdGetter();
    /**
     * This must stay above the Property fields. Statics initialize in textual order, and each
     * Property takes __INSTANCE, which would still be null if this line moved below them.
     */
    public final static CircleTagItemEntityInfo __INSTANCE = new CircleTagItemEntityInfo();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the model property
     * id; here they run in step, 0 to 9 and 1 to 10. objBoxId is the id property, stored under the
     * name _objBoxId.
     */
    public final static Property<CircleTagItem> objBoxId = new Property<>(__INSTANCE, 0, 1, long.class, "_objBoxId", true, "_objBoxId");
    public final static Property<CircleTagItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public final static Property<CircleTagItem> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public final static Property<CircleTagItem> displayName = new Property<>(__INSTANCE, 3, 4, String.class, "displayName");
    public final static Property<CircleTagItem> rolloverAnimationJsonUrl = new Property<>(__INSTANCE, 4, 5, String.class, "rolloverAnimationJsonUrl");
    public final static Property<CircleTagItem> thumbnailUrl = new Property<>(__INSTANCE, 5, 6, String.class, "thumbnailUrl");
    public final static Property<CircleTagItem> thumbnailActiveUrl = new Property<>(__INSTANCE, 6, 7, String.class, "thumbnailActiveUrl");
    public final static Property<CircleTagItem> tagKey = new Property<>(__INSTANCE, 7, 8, String.class, "tagKey");
    public final static Property<CircleTagItem> order = new Property<>(__INSTANCE, 8, 9, int.class, "order");
    public final static Property<CircleTagItem> parentChannelId = new Property<>(__INSTANCE, 9, 10, long.class, "parentChannelId", true);

    /**
     * The order here must match the second argument of each Property.
     */
    public final static Property<CircleTagItem>[] __ALL_PROPERTIES = new Property[] {
            objBoxId,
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

    public final static Property<CircleTagItem> __ID_PROPERTY = objBoxId;

    /**
     * Ties parentChannelId to Channel. J hands back the entity's own ToOne, through which the link
     * is read and set.
     */
    public final static xh.a_2<CircleTagItem, Channel> channelRelation = new xh.a_2<CircleTagItem, Channel>(__INSTANCE, ChannelInfo.__INSTANCE,
            parentChannelId, new th.h_2<CircleTagItem>() {
        @Override
        public ToOne<Channel> J(CircleTagItem entity) {
            return entity.getChannelRelation();
        }
    });

    @SuppressWarnings("unchecked")
    @Override
    public Property<CircleTagItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public th.c_2<CircleTagItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public th.b_2<CircleTagItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String L() {
        return "CircleTagItem";
    }

    @Override
    public Class<CircleTagItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String R() {
        return "CircleTagItem";
    }

    /**
     * This is the fixed model id of the entity. It must not change while stored data refers to it.
     */
    @Override
    public int getEntityId() {
        return 21;
    }

    static final class CircleTagItemIdGetter implements th.c_2<CircleTagItem> {
        @Override
        public long a(CircleTagItem object) {
            return object.getObjBoxId();
        }
    }
}
