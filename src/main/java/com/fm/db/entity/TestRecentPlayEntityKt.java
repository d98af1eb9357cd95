package com.fm.db.entity;

import java.util.Date;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u0010\u0010\0\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a8\u0006\u0004"
                                                                   , d2 = {"createTestRecentPlayEntity", "Lcom/fm/db/entity/RecentPlayEntity;",
                                                                           "date", "Ljava/util/Date;", "app_release"})
public final class TestRecentPlayEntityKt {
    @NotNull
    public static final RecentPlayEntity createTestRecentPlayEntity(@Nullable Date date) {
        RecentPlayEntity entity = new RecentPlayEntity();
        entity.setName("COOLfahrenheit 93 - (7)");
        entity.setMt("audio/aacp");
        entity.setBr(64);
        entity.setUrlLogo("http://i.radionomy.com/document/radios/a/a265/a2654f5f-669e-4b9e-ac13-962971886ad2.jpg");
        entity.setCt("4JA-* - D!H@5\"*2");
        entity.setLc(11374);
        entity.setIdRadio(1735957L);
        entity.setPlatform("shoutcast");
        entity.setLastPlayDate(date);
        return entity;
    }
}
