/*
 * Builds a CollectStationEntity fixture filled with fixed sample values, without storing it.
 */
package com.fm.db.entity;

import org.jetbrains.annotations.NotNull;

public final class TestCollectStationEntityKt {
    @NotNull
    public static final CollectStationEntity createTestCollectStationEntity() {
        CollectStationEntity entity = new CollectStationEntity();
        entity.setName("COOLfahrenheit 93 - (7)");
        entity.setMt("audio/aacp");
        entity.setBr(64);
        entity.setUrlLogo("http://i.radionomy.com/document/radios/a/a265/a2654f5f-669e-4b9e-ac13-962971886ad2.jpg");
        entity.setCt("4JA-* - D!H@5\"*2");
        entity.setLc(11374);
        entity.setIdRadio(1735956L);
        entity.setPlatform("shoutcast");
        return entity;
    }
}
