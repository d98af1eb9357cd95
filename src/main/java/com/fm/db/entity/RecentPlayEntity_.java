/*
 * Describes RecentPlayEntity to ObjectBox: names, entity id, cursor factory, id getter and twelve
 * properties. The fields match the station entity's except that the last one is lastPlayDate, a
 * Date. Every EntityInfo getter returns one of the static fields below.
 */
package com.fm.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;
import java.util.List;

/**
 * Properties for entity "RecentPlayEntity".
*/
public final class RecentPlayEntity_ implements EntityInfo<RecentPlayEntity> {

    public static final String __DB_NAME = "RecentPlayEntity";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "RecentPlayEntity";

    public static final Class<RecentPlayEntity> __ENTITY_CLASS = RecentPlayEntity.class;

    public static final io.objectbox.internal.CursorFactory<RecentPlayEntity> __CURSOR_FACTORY = new RecentPlayEntityCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final RecentPlayIdGetter __ID_GETTER = new RecentPlayIdGetter();
    public final static RecentPlayEntity_ __INSTANCE = new RecentPlayEntity_();

    /**
     * The first number is the position in __ALL_PROPERTIES; the second is the property id. eId is
     * the id and is stored under the name id.
     */
    public static final Property eId = new Property(0, 1, long.class, "eId", true, "id");
    public static final Property name = new Property(1, 2, String.class, "name");
    public static final Property mt = new Property(2, 3, String.class, "mt");
    public static final Property br = new Property(3, 4, int.class, "br");
    /**
     * genreList is a List kept as a String through StringArrayConverter, under genre_list.
     */
    public static final Property genreList = new Property(4, 5, String.class, "genreList", false, "genre_list", StringArrayConverter.class, List.class);
    public static final Property urlLogo = new Property(5, 6, String.class, "urlLogo", false, "url_logo");
    public static final Property ct = new Property(6, 7, String.class, "ct");
    public static final Property lc = new Property(7, 8, int.class, "lc");
    public static final Property idStation = new Property(8, 9, String.class, "idStation");
    /**
     * idRadio carries id 12 at position 9, so ids are not in position order: platform and
     * lastPlayDate use 10 and 11.
     */
    public static final Property idRadio = new Property(9, 12, long.class, "idRadio");
    public static final Property platform = new Property(10, 10, String.class, "platform");
    public static final Property lastPlayDate = new Property(11, 11, Date.class, "lastPlayDate");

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
        lastPlayDate
    };

    public static final Property __ID_PROPERTY = eId;

    @Override
    public Class<RecentPlayEntity> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<RecentPlayEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<RecentPlayEntity> getCursorFactory() {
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
    static final class RecentPlayIdGetter implements io.objectbox.internal.IdGetter<RecentPlayEntity> {
        @Override
        public long getId(RecentPlayEntity object) {
            return object.getEId();
        }
    }
}
