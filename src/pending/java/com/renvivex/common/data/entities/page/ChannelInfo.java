package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import th.b_2;
import th.c_2;
import th.h_2;

import xh.a_2;

/**
 * Entity info for "Channel": property definitions, ID getter, cursor factory and the relation to its parent Page.
 */
public final class ChannelInfo implements EntityInfo<Channel> {

  /**
   * Must stay first. The properties below pass INSTANCE, and PageInfo.channelsRelation reads it
   * while the classes initialise.
   */
  public final static ChannelInfo INSTANCE = new ChannelInfo();

  // -------------- Begin: Property definitions
  public final static Property<Channel> objBoxIdProperty =
      new Property<Channel>(INSTANCE, 0,2, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Property ids run 3, 4, 14, 15, 10, 13, 12, 16, out of declaration order, while ordinals follow
   * allProperties. Keep each pair as it is when adding a field.
   */
  public final static Property<Channel> typeProperty =
      new Property<Channel>(INSTANCE, 1, 3, int.class, "type");
  public final static Property<Channel> idProperty =
      new Property<Channel>(INSTANCE, 2, 4, String.class, "id");
  public final static Property<Channel> titleProperty =
      new Property<Channel>(INSTANCE, 3, 14, String.class, "title");
  public final static Property<Channel> descriptionProperty =
      new Property<Channel>(INSTANCE, 4, 15, String.class, "description");
  public final static Property<Channel> orderProperty =
      new Property<Channel>(INSTANCE, 5, 10, int.class, "order");
  public final static Property<Channel> entityTagProperty =
      new Property<Channel>(INSTANCE, 6, 13, String.class, "entityTag");
  public final static Property<Channel> layoutProperty =
      new Property<Channel>(INSTANCE, 7, 12, String.class, "layout");
  /**
   * Link key for pageRelation below and for PageInfo.channelsRelation. Both relations must name
   * this same property.
   */
  public final static Property<Channel> parentPageIdProperty =
      new Property<Channel>(INSTANCE, 8, 16, long.class, "parentPageId",  true);
// -------------- End: Property definitions

  @Override
  public Class<Channel> I() {
    return entityClass;
  }

  @Override
  public String L() {
    return "Channel";
  }

  @Override
  public int S() {
    return 1;
  }

public final static Class<Channel> entityClass = Channel.class;

  @Override
  public b_2<Channel> M() {
    return cursorFactory;
  }

  @Override
  public c_2<Channel> A() {
    return idGetter;
  }

  public final static b_2<Channel> cursorFactory = new ChannelCursor.ChannelCursorFactory();

  // ------------- Begin: IdGetter
  final static class ChannelIdGetter implements c_2<Channel> {
    @Override
    public long a(Channel object) {
      return object.getObjBoxId();
    }
  }

  final static ChannelIdGetter idGetter = new ChannelIdGetter();
// ------------- End: IdGetter

    @Override
    public String R() {
    return "Channel";
 }

    @Override
    public Property<Channel>[] G() {
    return allProperties;
 }


  public final static Property<Channel> primaryProperty = objBoxIdProperty;

  /**
   * Must list the properties in ordinal order, 0 to 8, and come after all of them.
   */
  public final static Property<Channel>[] allProperties = new Property[]{objBoxIdProperty, typeProperty, idProperty, titleProperty, descriptionProperty, orderProperty, entityTagProperty, layoutProperty, parentPageIdProperty};

  // -------------- Begin: Relation info

  public final static a_2<Channel, Page> pageRelation =
      new a_2<Channel, Page>(INSTANCE, PageInfo.INSTANCE, ChannelInfo.parentPageIdProperty,
          new h_2<Channel>() {
            // Kept after the property fields. Building pageRelation initialises PageInfo, whose
            // channelsRelation then reads ChannelInfo.INSTANCE and parentPageIdProperty, which are
            // already assigned at that point.
            @Override
            public ToOne<Page> J(Channel entity) {
              return entity.getParentPage();
            }
          });

// -------------- End: Relation info
}
