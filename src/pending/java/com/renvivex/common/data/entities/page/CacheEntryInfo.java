package com.renvivex.common.data.entities.page;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import th.b_2;
import th.c_2;

/**
 * Entity info for "CacheEntry": property definitions, ID getter and cursor factory.
 */
public final class CacheEntryInfo implements EntityInfo<CacheEntry> {

    /**
     * Must stay the first static field. The Property fields below pass INSTANCE while the class
     * initialises, and a later declaration would hand them null.
     */
    public final static CacheEntryInfo INSTANCE = new CacheEntryInfo();
    
    // ------------- Begin: Property definitions
    public final static Property<CacheEntry> objBoxIdProperty = new Property<CacheEntry>(INSTANCE, 0,1, Long.TYPE,  "_objBoxId", true, "_objBoxId");
    /**
     * The second argument counts 0 to 4 in the same order as allProperties. The third is the
     * property id the store knows the column by, so neither may be renumbered on its own.
     */
    public final static Property<CacheEntry> keyProperty = 
            new Property<CacheEntry>(INSTANCE, 1, 2, String.class, "key");
    public final static Property<CacheEntry> valueProperty = 
            new Property<CacheEntry>(INSTANCE, 2, 3, String.class, "value");
    /**
     * Long.TYPE is the primitive long class, the same as long.class, so expires can never be null.
     */
    public final static Property<CacheEntry> expiresProperty = 
            new Property<CacheEntry>(INSTANCE, 3, 4, Long.TYPE,  "expires");
    public final static Property<CacheEntry> tagProperty = 
            new Property<CacheEntry>(INSTANCE, 4, 5, String.class, "tag");
            
    // ------------- End: Property definitions
    
    @Override
    public Class<CacheEntry> I() {
        return entityClass;
    }
    
    @Override
    public String L() {
        return "CacheEntry";
    }
    
    @Override
    public int S() {
        return 17;
    }
public final static Class<CacheEntry> entityClass = CacheEntry.class;
    
    @Override
    public b_2<CacheEntry> M() {
        return cursorFactory;
    }
    
    @Override
    public c_2<CacheEntry> A() {
        return idGetter;
    }
    
    public final static b_2<CacheEntry> cursorFactory = new CacheEntryCursor.CacheEntryCursorFactory();
    
    // ------------- Begin: IdGetter
    final static class CacheEntryIdGetter implements c_2<CacheEntry> {
        @Override
        public long a(CacheEntry object) {
            return object.getObjBoxId();
        }
    }
    
    final static CacheEntryIdGetter idGetter = new CacheEntryIdGetter();
    // ------------- End: IdGetter
    
    @Override
    public String R() {
        return "CacheEntry";
    }
    
    @Override
    public Property<CacheEntry>[] G() {
        return allProperties;
    }
    
    public final static Property<CacheEntry> primaryProperty = objBoxIdProperty;

    /**
     * Entries must follow the ordinals above. Declared after every property it lists, so it never
     * holds null.
     */
    public final static Property<CacheEntry>[] allProperties = new Property[]{objBoxIdProperty, keyProperty, valueProperty, expiresProperty, tagProperty};

}
