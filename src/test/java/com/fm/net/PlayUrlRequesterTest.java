package com.fm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fm.net.podcast.EpisodePlayUrlRequester;

import java.util.Collections;

import org.junit.Test;

public class PlayUrlRequesterTest extends NetTestBase {

    @Test
    public void everyPlaylistKindExpandsToTheAudioUrl() {
        // The server gives radio 1005..1009 an .m3u, .m3u8 (relative nested .m3u), .pls, .asx and .ram address.
        for (long id = 1005; id <= 1009; id++) {
            StationPlayUrlRequester requester = StationPlayUrlRequester.Companion.create();
            requester.setRadioId(id);
            assertEquals("radio " + id, Collections.singletonList(server.baseUrl() + "audio/" + id + ".wav"), requester.request());
        }
        EpisodePlayUrlRequester episode = new EpisodePlayUrlRequester();
        episode.setIdEpisode(5001);
        assertEquals(Collections.singletonList(server.baseUrl() + "audio/5001.wav"), episode.request());
    }

    @Test
    public void unknownRadioFallsBackToNoAddress() {
        StationPlayUrlRequester requester = StationPlayUrlRequester.Companion.create();
        requester.setRadioId(999);
        assertNull(requester.request());
    }
}
