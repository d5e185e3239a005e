/*
 * Describes the AuthProvider entity to ObjectBox: its class, the cursor factory that reads and
 * writes rows, the getter that yields an object's id, the entity id and its five properties. Each
 * Property records its position in allProperties, its property id, its Java type and its name.
 * _objBoxId is a long flagged as the id and also serves as primaryProperty, which getIdProperty
 * returns.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Entity metadata for AuthProvider.
 */
public final class AuthProvider_ implements EntityInfo<AuthProvider> {
    public static final Class<AuthProvider> entityClass = AuthProvider.class;
    public static final CursorFactory<AuthProvider> cursorFactory = new AuthProviderCursor.AuthProviderCursorFactory();

    static final AuthProviderIdGetter idGetter = new AuthProviderIdGetter();

    /**
     * __INSTANCE must be declared before the properties. Static fields initialize in order, and each
     * Property captures __INSTANCE, which would still be null if it were declared later.
     */
    public static final AuthProvider_ __INSTANCE = new AuthProvider_();
    /**
     * The extra true marks this property as the entity's id; the trailing string is its database
     * name, here the same as the field name.
     */
    public static final Property<AuthProvider> _objBoxId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "_objBoxId", true, "_objBoxId");
    public static final Property<AuthProvider> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<AuthProvider> secondScreenUrl = new Property<>(__INSTANCE, 2, 3, String.class, "secondScreenUrl");
    public static final Property<AuthProvider> providerUrl = new Property<>(__INSTANCE, 3, 4, String.class, "providerUrl");
    public static final Property<AuthProvider> key = new Property<>(__INSTANCE, 4, 5, String.class, "key");

    /**
     * Each property sits at the index equal to the ordinal given to it above, 0 for _objBoxId
     * through 4 for key.
     */
    public static final Property<AuthProvider>[] allProperties = (Property[]) new Property[]{
            _objBoxId,
            name,
            secondScreenUrl,
            providerUrl,
            key
    };

    public static final Property<AuthProvider> primaryProperty = _objBoxId;

    @Override
    public IdGetter<AuthProvider> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AuthProvider>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<AuthProvider> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "AuthProvider";
    }

    @Override
    public CursorFactory<AuthProvider> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AuthProvider";
    }

    @Override
    public int getEntityId() {
        // Together with the property ids 1 to 5, this number identifies the entity in the database
        // model.
        return 12;
    }

    static final class AuthProviderIdGetter implements IdGetter<AuthProvider> {
        @Override
        public long getId(AuthProvider entity) {
            return entity.getObjBoxId();
        }
    }

    @Override
    public Property<AuthProvider> getIdProperty() {
        return primaryProperty;
    }
}
