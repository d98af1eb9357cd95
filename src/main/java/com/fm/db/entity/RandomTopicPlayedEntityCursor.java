package com.fm.db.entity;

import io.objectbox.Cursor;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "RandomTopicPlayedEntity": stores and reads the fields RandomTopicPlayedEntity_ lists, with the id from its id getter.
 */
public final class RandomTopicPlayedEntityCursor extends Cursor<RandomTopicPlayedEntity> {

    @Internal
    public static final class Factory implements CursorFactory<RandomTopicPlayedEntity> {
        @Override
        public Cursor<RandomTopicPlayedEntity> createCursor() {
            return new RandomTopicPlayedEntityCursor();
        }
    }

    private static final RandomTopicPlayedEntity_.RandomTopicPlayedIdGetter ID_GETTER = RandomTopicPlayedEntity_.__ID_GETTER;

    public RandomTopicPlayedEntityCursor() {
        super(RandomTopicPlayedEntity_.__INSTANCE);
    }

    @Override
    public long getId(RandomTopicPlayedEntity entity) {
        return ID_GETTER.getId(entity);
    }
}
