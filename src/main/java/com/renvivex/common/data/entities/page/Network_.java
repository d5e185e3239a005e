/*
 * Registers the Network entity with ObjectBox through static descriptors: six Property objects, an
 * id getter over getObjBoxId, and a cursor factory, all exposed by the EntityInfo overrides.
 * __INSTANCE comes first so the Property constructors receive it. Every other field is a constant
 * that is only read after class initialisation.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
/**
 * Entity info for "Network": property definitions, ID getter and cursor factory.
 */
public final class Network_ implements EntityInfo<Network> {

  /**
   * Must stay first, because each Property below is built with __INSTANCE during class
   * initialisation.
   */
  public final static Network_ __INSTANCE = new Network_();

  // -------------- Begin: Property definitions
  public final static Property<Network> _objBoxId =
      new Property<Network>(__INSTANCE, 0,1, long.class, "_objBoxId",  true, "_objBoxId");
  /**
   * Position and model id are not in step here: id is at position 1 with model id 5, name at 2
   * with 2, logoUrl at 3 with 3, fixedSizeLogoUrl at 4 with 6, and resource at 5 with 4. Keep each
   * id with its property when reordering.
   */
  public final static Property<Network> id =
      new Property<Network>(__INSTANCE, 1,5, String.class, "id");
  public final static Property<Network> name =
      new Property<Network>(__INSTANCE, 2,2, String.class, "name");
  public final static Property<Network> logoUrl =
      new Property<Network>(__INSTANCE, 3,3, String.class, "logoUrl");
  public final static Property<Network> fixedSizeLogoUrl =
      new Property<Network>(__INSTANCE, 4,6, String.class, "fixedSizeLogoUrl");
  public final static Property<Network> resource =
      new Property<Network>(__INSTANCE, 5,4, String.class, "resource");
  // -------------- End: Property definitions

  @Override
  public Class<Network> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Network";
  }

  @Override
  public int getEntityId() {
    return 11;
  }

  public final static Class<Network> entityClass = Network.class;

  @Override
  public CursorFactory<Network> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public IdGetter<Network> getIdGetter() {
    return idGetter;
  }

  public final static CursorFactory<Network> cursorFactory = new NetworkCursor.NetworkCursorFactory();

  // ------------- Begin: IdGetter
  final static class NetworkIdGetter implements IdGetter<Network> {
    @Override
    public long getId(Network object) {
      return object.getObjBoxId();
    }
  }

  final static NetworkIdGetter idGetter = new NetworkIdGetter();
// ------------- End: IdGetter

    @Override
    public String getDbName() {
    return "Network";
 }

    @Override
    public Property<Network>[] getAllProperties() {
    return allProperties;
 }


  public final static Property<Network> primaryProperty = _objBoxId;

  /**
   * The array order follows the second constructor argument, 0 through 5, not the model ids.
   */
  public final static Property<Network>[] allProperties = new Property[]{_objBoxId, id, name, logoUrl, fixedSizeLogoUrl, resource};

    @Override
    public Property<Network> getIdProperty() {
        // primaryProperty is the same object as _objBoxId, so getIdProperty and getIdGetter
        // describe the same value.
        return primaryProperty;
    }
}
