package com.fm.db.entity;

import io.objectbox.Cursor;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "RecentPlayEpisodeEntity": stores and reads the fields RecentPlayEpisodeEntity_ lists, with the id from its id getter.
 */
public final class RecentPlayEpisodeEntityCursor extends Cursor<RecentPlayEpisodeEntity> {

    @Internal
    public static final class Factory implements CursorFactory<RecentPlayEpisodeEntity> {
        @Override
        public Cursor<RecentPlayEpisodeEntity> createCursor() {
            return new RecentPlayEpisodeEntityCursor();
        }
    }

    private static final RecentPlayEpisodeEntity_.RecentPlayEpisodeIdGetter ID_GETTER = RecentPlayEpisodeEntity_.__ID_GETTER;

    public RecentPlayEpisodeEntityCursor() {
        super(RecentPlayEpisodeEntity_.__INSTANCE);
    }

    @Override
    public long getId(RecentPlayEpisodeEntity entity) {
        return ID_GETTER.getId(entity);
    }
}
