package com.fm.db.entity;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u001a\u0006\u0010\0\u001a\u00020\u0001\u00a8\u0006\u0002", d2 = {"createTestCollectStationEntity", "Lcom/fm/db/entity/CollectStationEntity;", "app_release"})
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
