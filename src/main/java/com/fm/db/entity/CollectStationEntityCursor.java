package com.fm.db.entity;

import io.objectbox.Cursor;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "CollectStationEntity": stores and reads the fields CollectStationEntity_ lists, with the id from its id getter.
 */
public final class CollectStationEntityCursor extends Cursor<CollectStationEntity> {

    @Internal
    public static final class Factory implements CursorFactory<CollectStationEntity> {
        @Override
        public Cursor<CollectStationEntity> createCursor() {
            return new CollectStationEntityCursor();
        }
    }

    private static final CollectStationEntity_.CollectStationIdGetter ID_GETTER = CollectStationEntity_.__ID_GETTER;

    public CollectStationEntityCursor() {
        super(CollectStationEntity_.__INSTANCE);
    }

    @Override
    public long getId(CollectStationEntity entity) {
        return ID_GETTER.getId(entity);
    }
}
