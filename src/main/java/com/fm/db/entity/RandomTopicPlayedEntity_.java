/*
 * Describes RandomTopicPlayedEntity to ObjectBox with the same eleven fields as the station entity
 * but no date property. The EntityInfo getters hand back the static fields, and the id getter
 * reads eId through getEId.
 */
package com.fm.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

/**
 * Properties for entity "RandomTopicPlayedEntity".
*/
public final class RandomTopicPlayedEntity_ implements EntityInfo<RandomTopicPlayedEntity> {

    public static final String __DB_NAME = "RandomTopicPlayedEntity";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "RandomTopicPlayedEntity";

    public static final Class<RandomTopicPlayedEntity> __ENTITY_CLASS = RandomTopicPlayedEntity.class;

    public static final io.objectbox.internal.CursorFactory<RandomTopicPlayedEntity> __CURSOR_FACTORY = new RandomTopicPlayedEntityCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final RandomTopicPlayedIdGetter __ID_GETTER = new RandomTopicPlayedIdGetter();
    public final static RandomTopicPlayedEntity_ __INSTANCE = new RandomTopicPlayedEntity_();

    /**
     * eId is the id property, stored under the name id; its property id is 1.
     */
    public static final Property eId = new Property(0, 1, long.class, "eId", true, "id");
    /**
     * Ids jump from 1 to 4 here; from then on each id is three above the position, so platform at
     * position 10 has id 13.
     */
    public static final Property name = new Property(1, 4, String.class, "name");
    public static final Property mt = new Property(2, 5, String.class, "mt");
    public static final Property br = new Property(3, 6, int.class, "br");
    /**
     * The List value is stored as a String through StringArrayConverter, under the name
     * genre_list.
     */
    public static final Property genreList = new Property(4, 7, String.class, "genreList", false, "genre_list", StringArrayConverter.class, List.class);
    public static final Property urlLogo = new Property(5, 8, String.class, "urlLogo", false, "url_logo");
    public static final Property ct = new Property(6, 9, String.class, "ct");
    public static final Property lc = new Property(7, 10, int.class, "lc");
    public static final Property idStation = new Property(8, 11, String.class, "idStation");
    public static final Property idRadio = new Property(9, 12, long.class, "idRadio");
    public static final Property platform = new Property(10, 13, String.class, "platform");

    /**
     * Order matches each Property's first number, 0 through 10.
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
        platform
    };

    public static final Property __ID_PROPERTY = eId;

    @Override
    public Class<RandomTopicPlayedEntity> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<RandomTopicPlayedEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<RandomTopicPlayedEntity> getCursorFactory() {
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
    static final class RandomTopicPlayedIdGetter implements io.objectbox.internal.IdGetter<RandomTopicPlayedEntity> {
        @Override
        public long getId(RandomTopicPlayedEntity object) {
            return object.getEId();
        }
    }
}
