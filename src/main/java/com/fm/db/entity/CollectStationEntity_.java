/*
 * Describes the CollectStationEntity box to ObjectBox: its names, entity id, cursor factory, id
 * reader and each stored property. The EntityInfo getters return the static fields unchanged, and
 * queries can use the public Property constants directly. The id getter calls getEId, so the
 * entity has to expose that method.
 */
package com.fm.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;
import java.util.List;

/**
 * Properties for entity "CollectStationEntity".
*/
public final class CollectStationEntity_ implements EntityInfo<CollectStationEntity> {

    public static final String __DB_NAME = "CollectStationEntity";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "CollectStationEntity";

    public static final Class<CollectStationEntity> __ENTITY_CLASS = CollectStationEntity.class;

    public static final io.objectbox.internal.CursorFactory<CollectStationEntity> __CURSOR_FACTORY = new CollectStationEntityCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final CollectStationIdGetter __ID_GETTER = new CollectStationIdGetter();
    public final static CollectStationEntity_ __INSTANCE = new CollectStationEntity_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second a separate property id;
     * eId is flagged as the id and stored under the name id.
     */
    public static final Property eId = new Property(0, 1, long.class, "eId", true, "id");
    public static final Property name = new Property(1, 2, String.class, "name");
    public static final Property mt = new Property(2, 3, String.class, "mt");
    public static final Property br = new Property(3, 4, int.class, "br");
    /**
     * StringArrayConverter turns the List into a String for storage, kept under the name
     * genre_list.
     */
    public static final Property genreList = new Property(4, 5, String.class, "genreList", false, "genre_list", StringArrayConverter.class, List.class);
    public static final Property urlLogo = new Property(5, 6, String.class, "urlLogo", false, "url_logo");
    public static final Property ct = new Property(6, 7, String.class, "ct");
    public static final Property lc = new Property(7, 8, int.class, "lc");
    public static final Property idStation = new Property(8, 9, String.class, "idStation");
    /**
     * Property ids do not follow position: idRadio at position 9 has id 12, while platform and
     * collectDate keep 10 and 11.
     */
    public static final Property idRadio = new Property(9, 12, long.class, "idRadio");
    public static final Property platform = new Property(10, 10, String.class, "platform");
    public static final Property collectDate = new Property(11, 11, Date.class, "collectDate");

    /**
     * Order matches each Property's first number, 0 through 11.
     */
    public static final Property[] __ALL_PROPERTIES = new Property[]{
        eId,
        name,
        mt,
        br,
        genreList,
        urlLogo,
        ct,
        lc,
        idStation,
        idRadio,
        platform,
        collectDate
    };

    public static final Property __ID_PROPERTY = eId;

    @Override
    public Class<CollectStationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<CollectStationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<CollectStationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class CollectStationIdGetter implements io.objectbox.internal.IdGetter<CollectStationEntity> {
        @Override
        public long getId(CollectStationEntity object) {
            return object.getEId();
        }
    }
}
