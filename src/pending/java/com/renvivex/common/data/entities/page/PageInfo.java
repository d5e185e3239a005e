package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import java.util.List;

import th.b_2;
import th.c_2;
import th.g_2;
import th.h_2;

import xh.a_2;

/**
 * Entity info for "Page": property definitions, ID getter, cursor factory and the relation to its Channels.
 */
public final class PageInfo implements EntityInfo<Page> {

  /**
   * Must stay first. The properties below use it, and ChannelInfo.pageRelation reads it if
   * ChannelInfo initialises this class.
   */
  public final static PageInfo INSTANCE = new PageInfo();

  // -------------- Begin: Property definitions
  public final static Property<Page> objBoxIdProperty =
      new Property<Page>(INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  public final static Property<Page> idProperty =
      new Property<Page>(INSTANCE, 1,2, String.class, "id");
  /**
   * Property ids jump: 2, 9, 7, 8, 10 to 14. Only the ordinal follows declaration order, so never
   * derive one from the other.
   */
  public final static Property<Page> menuIdProperty =
      new Property<Page>(INSTANCE, 2,9, String.class, "menuId");
  public final static Property<Page> entityTagProperty =
      new Property<Page>(INSTANCE, 3,7, String.class, "entityTag");
  public final static Property<Page> autoplayVideoIdProperty =
      new Property<Page>(INSTANCE, 4,8, String.class, "autoplayVideoId");
  public final static Property<Page> headerImageUrlProperty =
      new Property<Page>(INSTANCE, 5,10, String.class, "headerImageUrl");
  public final static Property<Page> headerVideoUrlProperty =
      new Property<Page>(INSTANCE, 6,11, String.class, "headerVideoUrl");
  public final static Property<Page> titleProperty =
      new Property<Page>(INSTANCE, 7,12, String.class, "title");
  public final static Property<Page> descriptionProperty =
      new Property<Page>(INSTANCE, 8,13, String.class, "description");
  public final static Property<Page> iconUrlProperty =
      new Property<Page>(INSTANCE, 9,14, String.class, "iconUrl");
  // -------------- End: Property definitions

  @Override
  public Class<Page> I() {
    return entityClass;
  }

  @Override
  public String L() {
    return "Page";
  }

  @Override
  public int S() {
    return 9;
  }

  public final static Class<Page> entityClass = Page.class;

  @Override
  public b_2<Page> M() {
    return cursorFactory;
  }

  @Override
  public c_2<Page> A() {
    return idGetter;
  }

  public final static b_2<Page> cursorFactory = new PageCursor.PageCursorFactory();

  // ------------- Begin: IdGetter
  final static class PageIdGetter implements c_2<Page> {
    @Override
    public long a(Page object) {
      return object.getObjBoxId();
    }
  }

  final static PageIdGetter idGetter = new PageIdGetter();
// ------------- End: IdGetter

    @Override
    public String R() {
    return "Page";
 }

    @Override
    public Property<Page>[] G() {
    return allProperties;
 }


  public final static Property<Page> primaryProperty = objBoxIdProperty;

  /**
   * Must list properties in ordinal order, 0 to 9, after all of them are assigned.
   */
  public final static Property<Page>[] allProperties = new Property[]{objBoxIdProperty, idProperty, menuIdProperty, entityTagProperty, autoplayVideoIdProperty, headerImageUrlProperty, headerVideoUrlProperty, titleProperty, descriptionProperty, iconUrlProperty};

  // -------------- Begin: Relation info

  public final static a_2<Page, Channel> channelsRelation =
      new a_2<Page, Channel>(INSTANCE, ChannelInfo.INSTANCE,
          new g_2<Page>() {
            // The to-many side. It joins through ChannelInfo.parentPageIdProperty, the same key
            // ChannelInfo.pageRelation uses, so both relations describe one link.
            @Override
            public List<Channel> g(Page entity) {
              return entity.getChannels();
            }
          }, ChannelInfo.parentPageIdProperty, new h_2<Channel>() {
            // Must reach the same ToOne as the getter in ChannelInfo.pageRelation, or the two
            // sides disagree.
            @Override
            public ToOne<Page> J(Channel entity) {
              return entity.getParentPage();
            }
          });

// -------------- End: Relation info
}
