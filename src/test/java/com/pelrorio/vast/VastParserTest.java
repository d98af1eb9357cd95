package com.pelrorio.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.pelrorio.core.util.xml.ResponseReader;
import com.pelrorio.vast.model.InLine;
import com.pelrorio.vast.model.TrackingEvent;
import com.pelrorio.vast.model.VastAd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class VastParserTest {

    @Test
    public void vastDocumentBecomesAnInlineAdWithCreativesAndTracking() throws Exception {
        byte[] xml = Files.readAllBytes(Paths.get("stubs/stubserver/vast.xml"));
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/xml"), xml)).build();

        VastAd vast = VastParser.parseDocument(ResponseReader.read(response));

        assertTrue(vast.isInLine());
        InLine ad = vast.getInLine();
        assertEquals("stub-voice-1", ad.id);
        assertEquals(Arrays.asList("{base}track/impression?ad=stub-voice-1"), ad.impressions);
        assertEquals(1, ad.errors.size());
        List<String> events = new ArrayList<>();
        for (TrackingEvent event : ad.trackingEvents) {
            events.add(event.event);
        }
        assertEquals(Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "complete"), events);
        assertEquals("{base}click/stub-voice-1", ad.videoClicks.clickThrough);
        assertEquals("audio/wav", ad.mediaFiles.get(0).type);
        assertEquals("{base}audio/ad.wav", new CreativeSelector().selectMediaFile(ad.mediaFiles).url);
        assertEquals(640, ad.companions.get(0).width);
        assertEquals("image/png", new CreativeSelector().selectCompanion(ad.companions).type);
    }
}
