/*
 * Describes RecentPlayEpisodeEntity to ObjectBox: names, entity id, cursor factory, id getter and
 * seven properties. Unlike the station entities, the id is episode_id, and no property uses a
 * converter. Every EntityInfo getter returns one of the static fields below.
 */
package com.fm.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

/**
 * Properties for entity "RecentPlayEpisodeEntity".
*/
public final class RecentPlayEpisodeEntity_ implements EntityInfo<RecentPlayEpisodeEntity> {

    public static final String __DB_NAME = "RecentPlayEpisodeEntity";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "RecentPlayEpisodeEntity";

    public static final Class<RecentPlayEpisodeEntity> __ENTITY_CLASS = RecentPlayEpisodeEntity.class;

    public static final io.objectbox.internal.CursorFactory<RecentPlayEpisodeEntity> __CURSOR_FACTORY = new RecentPlayEpisodeEntityCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final RecentPlayEpisodeIdGetter __ID_GETTER = new RecentPlayEpisodeIdGetter();
    public final static RecentPlayEpisodeEntity_ __INSTANCE = new RecentPlayEpisodeEntity_();

    /**
     * episode_id is the id property and keeps its own name in storage; each property id here is
     * its position plus one.
     */
    public static final Property episode_id = new Property(0, 1, long.class, "episode_id", true, "episode_id");
    /**
     * duration and updated_at are stored as Strings, not as numbers or dates.
     */
    public static final Property duration = new Property(1, 2, String.class, "duration");
    public static final Property podcast_id = new Property(2, 3, int.class, "podcast_id");
    public static final Property updated_at = new Property(3, 4, String.class, "updated_at");
    public static final Property episode_name = new Property(4, 5, String.class, "episode_name");
    public static final Property logo = new Property(5, 6, String.class, "logo");
    public static final Property lastPlayDate = new Property(6, 7, Date.class, "lastPlayDate");

    /**
     * Order matches each Property's first number, 0 through 6.
     */
    public static final Property[] __ALL_PROPERTIES = new Property[]{
        episode_id,
        duration,
        podcast_id,
        updated_at,
        episode_name,
        logo,
        lastPlayDate
    };

    public static final Property __ID_PROPERTY = episode_id;

    @Override
    public Class<RecentPlayEpisodeEntity> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<RecentPlayEpisodeEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<RecentPlayEpisodeEntity> getCursorFactory() {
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
    static final class RecentPlayEpisodeIdGetter implements io.objectbox.internal.IdGetter<RecentPlayEpisodeEntity> {
        @Override
        public long getId(RecentPlayEpisodeEntity object) {
            return object.episode_id;
        }
    }
}
