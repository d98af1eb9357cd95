package com.fm.db.entity;

import io.objectbox.BoxStoreBuilder;

/**
 * Starting point of the store: registers the four entities (entity ids 1, 2, 3 and 5; 4 is retired).
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder();
        builder.entity(RecentPlayEntity_.__INSTANCE);
        builder.entity(CollectStationEntity_.__INSTANCE);
        builder.entity(RandomTopicPlayedEntity_.__INSTANCE);
        builder.entity(RecentPlayEpisodeEntity_.__INSTANCE);
        return builder;
    }
}
