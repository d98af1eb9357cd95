/*
 * Builds a RecentPlayEntity fixture with the station fixture's sample values, except that idRadio
 * is one higher, plus the given play date.
 */
package com.fm.db.entity;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
