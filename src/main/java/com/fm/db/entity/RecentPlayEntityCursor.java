package com.fm.db.entity;

import io.objectbox.Cursor;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "RecentPlayEntity": stores and reads the fields RecentPlayEntity_ lists, with the id from its id getter.
 */
public final class RecentPlayEntityCursor extends Cursor<RecentPlayEntity> {

    @Internal
    public static final class Factory implements CursorFactory<RecentPlayEntity> {
        @Override
        public Cursor<RecentPlayEntity> createCursor() {
            return new RecentPlayEntityCursor();
        }
    }

    private static final RecentPlayEntity_.RecentPlayIdGetter ID_GETTER = RecentPlayEntity_.__ID_GETTER;

    public RecentPlayEntityCursor() {
        super(RecentPlayEntity_.__INSTANCE);
    }

    @Override
    public long getId(RecentPlayEntity entity) {
        return ID_GETTER.getId(entity);
    }
}
