/*
 * Describes the CacheEntry entity to ObjectBox through static fields: five Property descriptors,
 * an id getter that reads getObjBoxId, and a cursor factory, all returned by the EntityInfo
 * overrides. __INSTANCE is built first so that every Property can point back at it. The other
 * statics are filled in declaration order while the class initialises, and the getters only read
 * them after that.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
/**
 * Entity info for "CacheEntry": property definitions, ID getter and cursor factory.
 */
public final class CacheEntry_ implements EntityInfo<CacheEntry> {

    /**
     * Must stay the first static field. The Property fields below pass __INSTANCE while the class
     * initialises, and a later declaration would hand them null.
     */
    public final static CacheEntry_ __INSTANCE = new CacheEntry_();
    
    // ------------- Begin: Property definitions
    public final static Property<CacheEntry> _objBoxId = new Property<CacheEntry>(__INSTANCE, 0,1, Long.TYPE,  "_objBoxId", true, "_objBoxId");
    /**
     * Each property takes its position in allProperties as the second argument and its model id as
     * the third, so key sits at index 1 with id 2. expires is a primitive long, while key, value
     * and tag are String.
     */
    public final static Property<CacheEntry> key = 
            new Property<CacheEntry>(__INSTANCE, 1, 2, String.class, "key");
    public final static Property<CacheEntry> value = 
            new Property<CacheEntry>(__INSTANCE, 2, 3, String.class, "value");
    public final static Property<CacheEntry> expires = 
            new Property<CacheEntry>(__INSTANCE, 3, 4, Long.TYPE,  "expires");
    public final static Property<CacheEntry> tag = 
            new Property<CacheEntry>(__INSTANCE, 4, 5, String.class, "tag");
            
    // ------------- End: Property definitions
    
    @Override
    public Class<CacheEntry> getEntityClass() {
        return entityClass;
    }
    
    @Override
    public String getEntityName() {
        return "CacheEntry";
    }
    
    @Override
    public int getEntityId() {
        return 17;
    }
public final static Class<CacheEntry> entityClass = CacheEntry.class;
    
    @Override
    public CursorFactory<CacheEntry> getCursorFactory() {
        return cursorFactory;
    }
    
    @Override
    public IdGetter<CacheEntry> getIdGetter() {
        return idGetter;
    }
    
    public final static CursorFactory<CacheEntry> cursorFactory = new CacheEntryCursor.CacheEntryCursorFactory();
    
    // ------------- Begin: IdGetter
    final static class CacheEntryIdGetter implements IdGetter<CacheEntry> {
        @Override
        public long getId(CacheEntry object) {
            // The value returned here is what the store treats as the object's identity, the same
            // field that _objBoxId describes.
            return object.getObjBoxId();
        }
    }
    
    final static CacheEntryIdGetter idGetter = new CacheEntryIdGetter();
    // ------------- End: IdGetter
    
    @Override
    public String getDbName() {
        // getDbName and getEntityName both return "CacheEntry", so the stored name equals the
        // entity name.
        return "CacheEntry";
    }
    
    @Override
    public Property<CacheEntry>[] getAllProperties() {
        return allProperties;
    }
    
    public final static Property<CacheEntry> primaryProperty = _objBoxId;

    /**
     * The order must match the second constructor argument of each Property: _objBoxId 0, key 1,
     * value 2, expires 3, tag 4.
     */
    public final static Property<CacheEntry>[] allProperties = new Property[]{_objBoxId, key, value, expires, tag};


    @Override
    public Property<CacheEntry> getIdProperty() {
        return primaryProperty;
    }
}
