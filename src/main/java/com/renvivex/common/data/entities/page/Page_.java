package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
/**
 * Entity info for "Page": property definitions, ID getter, cursor factory and the relation to its Channels.
 */
public final class Page_ implements EntityInfo<Page> {

  /**
   * Must stay first. The properties below use it, and Channel_.parentPage reads it if
   * Channel_ initialises this class.
   */
  public final static Page_ __INSTANCE = new Page_();

  // -------------- Begin: Property definitions
  public final static Property<Page> _objBoxId =
      new Property<Page>(__INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  public final static Property<Page> id =
      new Property<Page>(__INSTANCE, 1,2, String.class, "id");
  /**
   * Property ids jump: 2, 9, 7, 8, 10 to 14. Only the ordinal follows declaration order, so never
   * derive one from the other.
   */
  public final static Property<Page> menuId =
      new Property<Page>(__INSTANCE, 2,9, String.class, "menuId");
  public final static Property<Page> entityTag =
      new Property<Page>(__INSTANCE, 3,7, String.class, "entityTag");
  public final static Property<Page> autoplayVideoId =
      new Property<Page>(__INSTANCE, 4,8, String.class, "autoplayVideoId");
  public final static Property<Page> headerImageUrl =
      new Property<Page>(__INSTANCE, 5,10, String.class, "headerImageUrl");
  public final static Property<Page> headerVideoUrl =
      new Property<Page>(__INSTANCE, 6,11, String.class, "headerVideoUrl");
  public final static Property<Page> title =
      new Property<Page>(__INSTANCE, 7,12, String.class, "title");
  public final static Property<Page> description =
      new Property<Page>(__INSTANCE, 8,13, String.class, "description");
  public final static Property<Page> iconUrl =
      new Property<Page>(__INSTANCE, 9,14, String.class, "iconUrl");
  // -------------- End: Property definitions

  @Override
  public Class<Page> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Page";
  }

  @Override
  public int getEntityId() {
    return 9;
  }

  public final static Class<Page> entityClass = Page.class;

  @Override
  public CursorFactory<Page> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public IdGetter<Page> getIdGetter() {
    return idGetter;
  }

  public final static CursorFactory<Page> cursorFactory = new PageCursor.PageCursorFactory();

  // ------------- Begin: IdGetter
  final static class PageIdGetter implements IdGetter<Page> {
    @Override
    public long getId(Page object) {
      return object.getObjBoxId();
    }
  }

  final static PageIdGetter idGetter = new PageIdGetter();
// ------------- End: IdGetter

    @Override
    public String getDbName() {
    return "Page";
 }

    @Override
    public Property<Page>[] getAllProperties() {
    return allProperties;
 }


  public final static Property<Page> primaryProperty = _objBoxId;

  /**
   * Must list properties in ordinal order, 0 to 9, after all of them are assigned.
   */
  public final static Property<Page>[] allProperties = new Property[]{_objBoxId, id, menuId, entityTag, autoplayVideoId, headerImageUrl, headerVideoUrl, title, description, iconUrl};

  // -------------- Begin: Relation info

  public final static RelationInfo<Page, Channel> channels =
      new RelationInfo<Page, Channel>(__INSTANCE, Channel_.__INSTANCE,
          new ToManyGetter<Page, Channel>() {
            // The to-many side. It joins through Channel_.parentPageId, the same key
            // Channel_.parentPage uses, so both relations describe one link.
            @Override
            public List<Channel> getToMany(Page entity) {
              return entity.getChannels();
            }
          }, Channel_.parentPageId, new ToOneGetter<Channel, Page>() {
            // Must reach the same ToOne as the getter in Channel_.parentPage, or the two
            // sides disagree.
            @Override
            public ToOne<Page> getToOne(Channel entity) {
              return entity.getParentPage();
            }
          });

// -------------- End: Relation info

    @Override
    public Property<Page> getIdProperty() {
        return primaryProperty;
    }
}
