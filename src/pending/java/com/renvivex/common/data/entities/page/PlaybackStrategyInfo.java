package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import th.b_2;
import th.c_2;

/**
 * Entity info for "PlaybackStrategy": property definitions, ID getter and cursor factory.
 */
public final class PlaybackStrategyInfo implements EntityInfo<PlaybackStrategy> {

  /**
   * Must precede the property fields, which receive INSTANCE during class initialisation. Declared
   * later, it would be null there.
   */
  public final static PlaybackStrategyInfo INSTANCE = new PlaybackStrategyInfo();

  // -------------- Begin: Property definitions
  public final static Property<PlaybackStrategy> objBoxIdProperty =
      new Property<PlaybackStrategy>(INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Here each property id happens to be its ordinal plus one. The other entity infos show this is
   * no rule, so a new property must not take its id from its ordinal.
   */
  public final static Property<PlaybackStrategy> nameProperty =
      new Property<PlaybackStrategy>(INSTANCE, 1,2, String.class, "name");
  public final static Property<PlaybackStrategy> hostProperty =
      new Property<PlaybackStrategy>(INSTANCE, 2,3, String.class, "host");
  public final static Property<PlaybackStrategy> keyProperty =
      new Property<PlaybackStrategy>(INSTANCE, 3,4, String.class, "key");
  public final static Property<PlaybackStrategy> tokenUrlProperty =
      new Property<PlaybackStrategy>(INSTANCE, 4,5, String.class, "tokenUrl");
  public final static Property<PlaybackStrategy> licenseUrlProperty =
      new Property<PlaybackStrategy>(INSTANCE, 5,6, String.class, "licenseUrl");
  public final static Property<PlaybackStrategy> playbackMatrixNoAuthProperty =
      new Property<PlaybackStrategy>(INSTANCE, 6,7, String.class, "playbackMatrixNoAuth");
  public final static Property<PlaybackStrategy> playbackMatrixParamountPlusProperty =
      new Property<PlaybackStrategy>(INSTANCE, 7,8, String.class, "playbackMatrixParamountPlus");
  public final static Property<PlaybackStrategy> playbackMatrixMvpdProperty =
      new Property<PlaybackStrategy>(INSTANCE, 8,9, String.class, "playbackMatrixMvpd");
  public final static Property<PlaybackStrategy> playbackMatrixBothProperty =
      new Property<PlaybackStrategy>(INSTANCE, 9,10, String.class, "playbackMatrixBoth");
  // -------------- End: Property definitions

  @Override
  public Class<PlaybackStrategy> I() {
    return entityClass;
  }

  @Override
  public String L() {
    return "PlaybackStrategy";
  }

  @Override
  public int S() {
    return 15;
  }

  public final static Class<PlaybackStrategy> entityClass = PlaybackStrategy.class;

  @Override
  public b_2<PlaybackStrategy> M() {
    return cursorFactory;
  }

  @Override
  public c_2<PlaybackStrategy> A() {
    return idGetter;
  }

  public final static b_2<PlaybackStrategy> cursorFactory = new PlaybackStrategyCursor.PlaybackStrategyCursorFactory();

  // ------------- Begin: IdGetter
  final static class PlaybackStrategyIdGetter implements c_2<PlaybackStrategy> {
    @Override
    public long a(PlaybackStrategy object) {
      return object.getObjBoxId();
    }
  }

  final static PlaybackStrategyIdGetter idGetter = new PlaybackStrategyIdGetter();
// ------------- End: IdGetter

    @Override
    public String R() {
    return "PlaybackStrategy";
 }

    @Override
    public Property<PlaybackStrategy>[] G() {
    return allProperties;
 }


  /**
   * The same object as allProperties[0]. Its values come from getObjBoxId() through idGetter.
   */
  public final static Property<PlaybackStrategy> primaryProperty = objBoxIdProperty;

  /**
   * Order must match the ordinals 0 to 9. Declared after every property it lists, so no entry is
   * null.
   */
  public final static Property<PlaybackStrategy>[] allProperties = new Property[]{objBoxIdProperty, nameProperty, hostProperty, keyProperty, tokenUrlProperty, licenseUrlProperty, playbackMatrixNoAuthProperty, playbackMatrixParamountPlusProperty, playbackMatrixMvpdProperty, playbackMatrixBothProperty};
}
