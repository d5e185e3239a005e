package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import th.b_2;
import th.c_2;

/**
 * Entity info for "Network": property definitions, ID getter and cursor factory.
 */
public final class NetworkInfo2 implements EntityInfo<Network> {

  /**
   * Must stay first, because each Property below is built with INSTANCE during class
   * initialisation.
   */
  public final static NetworkInfo2 INSTANCE = new NetworkInfo2();

  // -------------- Begin: Property definitions
  public final static Property<Network> objBoxIdProperty =
      new Property<Network>(INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Property ids here are 5, 2, 3, 6, 4, unlike the ordinals 1 to 5. The ordinal follows
   * allProperties and the id names the stored column, so swapping either one breaks the mapping.
   */
  public final static Property<Network> idProperty =
      new Property<Network>(INSTANCE, 1,5, String.class, "id");
  public final static Property<Network> nameProperty =
      new Property<Network>(INSTANCE, 2,2, String.class, "name");
  public final static Property<Network> logoUrlProperty =
      new Property<Network>(INSTANCE, 3,3, String.class, "logoUrl");
  public final static Property<Network> fixedSizeLogoUrlProperty =
      new Property<Network>(INSTANCE, 4,6, String.class, "fixedSizeLogoUrl");
  public final static Property<Network> resourceProperty =
      new Property<Network>(INSTANCE, 5,4, String.class, "resource");
  // -------------- End: Property definitions

  @Override
  public Class<Network> I() {
    return entityClass;
  }

  @Override
  public String L() {
    return "Network";
  }

  @Override
  public int S() {
    return 11;
  }

  public final static Class<Network> entityClass = Network.class;

  @Override
  public b_2<Network> M() {
    return cursorFactory;
  }

  @Override
  public c_2<Network> A() {
    return idGetter;
  }

  public final static b_2<Network> cursorFactory = new NetworkCursor.NetworkCursorFactory();

  // ------------- Begin: IdGetter
  final static class NetworkIdGetter implements c_2<Network> {
    @Override
    public long a(Network object) {
      return object.getObjBoxId();
    }
  }

  final static NetworkIdGetter idGetter = new NetworkIdGetter();
// ------------- End: IdGetter

    @Override
    public String R() {
    return "Network";
 }

    @Override
    public Property<Network>[] G() {
    return allProperties;
 }


  public final static Property<Network> primaryProperty = objBoxIdProperty;

  /**
   * Order must match the ordinals; primaryProperty is entry 0.
   */
  public final static Property<Network>[] allProperties = new Property[]{objBoxIdProperty, idProperty, nameProperty, logoUrlProperty, fixedSizeLogoUrlProperty, resourceProperty};
}
