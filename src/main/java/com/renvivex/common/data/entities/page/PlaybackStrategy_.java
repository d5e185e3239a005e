/*
 * Supplies ObjectBox with the metadata for PlaybackStrategy: ten Property descriptors, an id
 * getter that reads getObjBoxId, and a cursor factory from PlaybackStrategyCursor. The EntityInfo
 * overrides only return static fields set during class initialisation. Declaration order therefore
 * matters only for __INSTANCE, which the Property constructors need. Apart from the long id, every
 * stored value is a String.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
/**
 * Entity info for "PlaybackStrategy": property definitions, ID getter and cursor factory.
 */
public final class PlaybackStrategy_ implements EntityInfo<PlaybackStrategy> {

  /**
   * Must precede the property fields, which receive __INSTANCE during class initialisation. Declared
   * later, it would be null there.
   */
  public final static PlaybackStrategy_ __INSTANCE = new PlaybackStrategy_();

  // -------------- Begin: Property definitions
  public final static Property<PlaybackStrategy> _objBoxId =
      new Property<PlaybackStrategy>(__INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Positions and model ids run together here, each id being the position plus one: name is at
   * position 1 with id 2, and the last property, at position 9, has id 10.
   */
  public final static Property<PlaybackStrategy> name =
      new Property<PlaybackStrategy>(__INSTANCE, 1,2, String.class, "name");
  public final static Property<PlaybackStrategy> host =
      new Property<PlaybackStrategy>(__INSTANCE, 2,3, String.class, "host");
  public final static Property<PlaybackStrategy> key =
      new Property<PlaybackStrategy>(__INSTANCE, 3,4, String.class, "key");
  public final static Property<PlaybackStrategy> tokenUrl =
      new Property<PlaybackStrategy>(__INSTANCE, 4,5, String.class, "tokenUrl");
  public final static Property<PlaybackStrategy> licenseUrl =
      new Property<PlaybackStrategy>(__INSTANCE, 5,6, String.class, "licenseUrl");
  public final static Property<PlaybackStrategy> playbackMatrixNoAuth =
      new Property<PlaybackStrategy>(__INSTANCE, 6,7, String.class, "playbackMatrixNoAuth");
  public final static Property<PlaybackStrategy> playbackMatrixParamountPlus =
      new Property<PlaybackStrategy>(__INSTANCE, 7,8, String.class, "playbackMatrixParamountPlus");
  public final static Property<PlaybackStrategy> playbackMatrixMvpd =
      new Property<PlaybackStrategy>(__INSTANCE, 8,9, String.class, "playbackMatrixMvpd");
  public final static Property<PlaybackStrategy> playbackMatrixBoth =
      new Property<PlaybackStrategy>(__INSTANCE, 9,10, String.class, "playbackMatrixBoth");
  // -------------- End: Property definitions

  @Override
  public Class<PlaybackStrategy> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "PlaybackStrategy";
  }

  @Override
  public int getEntityId() {
    // This entity id and the names from getEntityName and getDbName identify the entity in the
    // store model; the two names are identical here.
    return 15;
  }

  public final static Class<PlaybackStrategy> entityClass = PlaybackStrategy.class;

  @Override
  public CursorFactory<PlaybackStrategy> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public IdGetter<PlaybackStrategy> getIdGetter() {
    return idGetter;
  }

  public final static CursorFactory<PlaybackStrategy> cursorFactory = new PlaybackStrategyCursor.PlaybackStrategyCursorFactory();

  // ------------- Begin: IdGetter
  final static class PlaybackStrategyIdGetter implements IdGetter<PlaybackStrategy> {
    @Override
    public long getId(PlaybackStrategy object) {
      // The value returned here is what the store treats as the object's id, the same field that
      // _objBoxId describes.
      return object.getObjBoxId();
    }
  }

  final static PlaybackStrategyIdGetter idGetter = new PlaybackStrategyIdGetter();
// ------------- End: IdGetter

    @Override
    public String getDbName() {
    return "PlaybackStrategy";
 }

    @Override
    public Property<PlaybackStrategy>[] getAllProperties() {
    return allProperties;
 }


  /**
   * getIdProperty hands out this alias of _objBoxId, the one property built with true and
   * "_objBoxId" as its last two arguments.
   */
  public final static Property<PlaybackStrategy> primaryProperty = _objBoxId;

  /**
   * Ten entries in position order 0 to 9; getAllProperties returns this same array object each
   * time.
   */
  public final static Property<PlaybackStrategy>[] allProperties = new Property[]{_objBoxId, name, host, key, tokenUrl, licenseUrl, playbackMatrixNoAuth, playbackMatrixParamountPlus, playbackMatrixMvpd, playbackMatrixBoth};

    @Override
    public Property<PlaybackStrategy> getIdProperty() {
        return primaryProperty;
    }
}
