package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
/**
 * Entity info for "Channel": property definitions, ID getter, cursor factory and the relation to its parent Page.
 */
public final class Channel_ implements EntityInfo<Channel> {

  /**
   * Must stay first. The properties below pass __INSTANCE, and Page_.channels reads it
   * while the classes initialise.
   */
  public final static Channel_ __INSTANCE = new Channel_();

  // -------------- Begin: Property definitions
  public final static Property<Channel> _objBoxId =
      new Property<Channel>(__INSTANCE, 0,2, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Property ids run 3, 4, 14, 15, 10, 13, 12, 16, out of declaration order, while ordinals follow
   * allProperties. Keep each pair as it is when adding a field.
   */
  public final static Property<Channel> type =
      new Property<Channel>(__INSTANCE, 1, 3, int.class, "type");
  public final static Property<Channel> id =
      new Property<Channel>(__INSTANCE, 2, 4, String.class, "id");
  public final static Property<Channel> title =
      new Property<Channel>(__INSTANCE, 3, 14, String.class, "title");
  public final static Property<Channel> description =
      new Property<Channel>(__INSTANCE, 4, 15, String.class, "description");
  public final static Property<Channel> order =
      new Property<Channel>(__INSTANCE, 5, 10, int.class, "order");
  public final static Property<Channel> entityTag =
      new Property<Channel>(__INSTANCE, 6, 13, String.class, "entityTag");
  public final static Property<Channel> layout =
      new Property<Channel>(__INSTANCE, 7, 12, String.class, "layout");
  /**
   * Link key for parentPage below and for Page_.channels. Both relations must name
   * this same property.
   */
  public final static Property<Channel> parentPageId =
      new Property<Channel>(__INSTANCE, 8, 16, long.class, "parentPageId",  true);
// -------------- End: Property definitions

  @Override
  public Class<Channel> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Channel";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

public final static Class<Channel> entityClass = Channel.class;

  @Override
  public CursorFactory<Channel> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public IdGetter<Channel> getIdGetter() {
    return idGetter;
  }

  public final static CursorFactory<Channel> cursorFactory = new ChannelCursor.ChannelCursorFactory();

  // ------------- Begin: IdGetter
  final static class ChannelIdGetter implements IdGetter<Channel> {
    @Override
    public long getId(Channel object) {
      return object.getObjBoxId();
    }
  }

  final static ChannelIdGetter idGetter = new ChannelIdGetter();
// ------------- End: IdGetter

    @Override
    public String getDbName() {
    return "Channel";
 }

    @Override
    public Property<Channel>[] getAllProperties() {
    return allProperties;
 }


  public final static Property<Channel> primaryProperty = _objBoxId;

  /**
   * Must list the properties in ordinal order, 0 to 8, and come after all of them.
   */
  public final static Property<Channel>[] allProperties = new Property[]{_objBoxId, type, id, title, description, order, entityTag, layout, parentPageId};

  // -------------- Begin: Relation info

  public final static RelationInfo<Channel, Page> parentPage =
      new RelationInfo<Channel, Page>(__INSTANCE, Page_.__INSTANCE, Channel_.parentPageId,
          new ToOneGetter<Channel, Page>() {
            // Kept after the property fields. Building parentPage initialises Page_, whose
            // channels then reads Channel_.__INSTANCE and parentPageId, which are
            // already assigned at that point.
            @Override
            public ToOne<Page> getToOne(Channel entity) {
              return entity.getParentPage();
            }
          });

// -------------- End: Relation info

    @Override
    public Property<Channel> getIdProperty() {
        return primaryProperty;
    }
}
