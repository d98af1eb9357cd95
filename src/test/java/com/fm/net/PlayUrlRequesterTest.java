/*
 * Tests that play address requesters expand each playlist format served by the directory server
 * into one audio address, and that an unknown radio gives null. It also checks that HttpUtil's
 * async GET hands its listener a body stream that can still be read after the callback returns.
 */
package com.fm.net;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fm.net.podcast.EpisodePlayUrlRequester;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlayUrlRequesterTest extends NetTestBase {

    @Test
    public void everyPlaylistKindExpandsToTheAudioUrl() {
        // The server gives radio 1005..1009 an .m3u (with a blank line), .m3u8 (relative nested .m3u), .pls, .asx and .ram address.
        for (long id = 1005; id <= 1009; id++) {
            // A new requester for each id keeps state from one format out of the next.
            StationPlayUrlRequester requester = StationPlayUrlRequester.Companion.create();
            requester.setRadioId(id);
            // The "radio id" message names the id whose format failed.
            assertEquals("radio " + id, Collections.singletonList(server.baseUrl() + "audio/" + id + ".wav"), requester.request());
        }
        EpisodePlayUrlRequester episode = new EpisodePlayUrlRequester();
        episode.setIdEpisode(5001);
        // Episode 5001's address expands to one audio address in the same way.
        assertEquals(Collections.singletonList(server.baseUrl() + "audio/5001.wav"), episode.request());
    }

    @Test
    public void unknownRadioFallsBackToNoAddress() {
        StationPlayUrlRequester requester = StationPlayUrlRequester.Companion.create();
        requester.setRadioId(999);
        // An unknown radio gives null, not an empty list.
        assertNull(requester.request());
    }

    @Test
    public void anAsyncGetLeavesTheWholeBodyToTheListener() throws Exception {
        // A one-slot array lets the anonymous listener hand its stream out to the test.
        InputStream[] kept = {null};
        HttpUtil.INSTANCE.getByAsynchronous(server.baseUrl() + "stream/1009.ram", new NetStreamResponse() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onResponse(InputStream stream) {
                kept[0] = stream;
            }
        });
        // Read once the call has logged its response.
        await(() -> ShadowLog.getLogsForTag("net").stream().anyMatch(l -> l.msg.startsWith("onResponse")));
        // The body is read on the test thread after onResponse has returned: the .ram file's
        // single line with its newline.
        String body = new String(kept[0].readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(server.baseUrl() + "audio/1009.wav\n", body);
    }
}
