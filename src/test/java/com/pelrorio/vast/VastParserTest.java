/*
 * Parses VAST documents into InLine ads and checks the fields the ad code reads: impressions,
 * errors, tracking events, click-through, media files and companions. It also checks which media
 * file and companion CreativeSelector picks. One test reads vast.xml from disk and one builds
 * small documents in memory. A third serves a wrapper chain from a local HttpServer, so VastLoader
 * follows each VASTAdTagURI to the inline ad and EventTracker fires a progress address. For the
 * first two, responses are wrapped in OkHttp Response objects only so ResponseReader can read
 * them, and no request is sent.
 */
package com.pelrorio.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.pelrorio.core.util.xml.ResponseReader;
import com.pelrorio.vast.model.Companion;
import com.pelrorio.vast.model.InLine;
import com.pelrorio.vast.model.TrackingEvent;
import com.pelrorio.vast.model.VastAd;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        // Resolved against the working directory of the test run.
        byte[] xml = Files.readAllBytes(Paths.get("stubs/stubserver/vast.xml"));
        VastAd vast = VastParser.parseDocument(ResponseReader.read(response(xml)));

        assertTrue(vast.isInLine());
        InLine ad = vast.getInLine();
        assertEquals("stub-voice-1", ad.id);
        // {base} stays literal in parsed addresses; the parser does not fill it in.
        assertEquals(Arrays.asList("{base}track/impression?ad=stub-voice-1"), ad.impressions);
        assertEquals(1, ad.errors.size());
        List<String> events = new ArrayList<>();
        for (TrackingEvent event : ad.trackingEvents) {
            events.add(event.event);
        }
        // Tracking events keep their document order.
        assertEquals(Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "complete"), events);
        assertEquals("{base}click/stub-voice-1", ad.videoClicks.clickThrough);
        assertEquals("audio/wav", ad.mediaFiles.get(0).type);
        // The selector's choice is the document's wav file.
        assertEquals("{base}audio/ad.wav", new CreativeSelector().selectMediaFile(ad.mediaFiles).url);
        assertEquals(640, ad.companions.get(0).width);
        assertEquals("image/png", new CreativeSelector().selectCompanion(ad.companions).type);
    }

    private static InLine inline(String creatives) throws Exception {
        // Wraps the given Creatives markup in a minimal VAST document with one inline ad and one
        // impression.
        return VastParser.parseDocument(ResponseReader.read(response(("<VAST><Ad id=\"a\"><InLine><Impression>i</Impression>"
                + "<Creatives>" + creatives + "</Creatives></InLine></Ad></VAST>").getBytes(StandardCharsets.UTF_8)))).getInLine();
    }

    private static Response response(byte[] xml) {
        // The request URL is only there to build a valid Response; nothing is fetched.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/xml"), xml)).build();
    }

    @Test
    public void aMediaFileWithoutBitrateAndAnHtmlCompanionKeepTheAdAndTheNearestCompanionWins() throws Exception {
        InLine ad = inline("<Creative><Linear><MediaFiles><MediaFile type=\"audio/mpeg\" width=\"0\" height=\"0\">m</MediaFile>"
                + "</MediaFiles></Linear></Creative><Creative><CompanionAds>"
                + "<Companion width=\"640\" height=\"640\"><HTMLResource>h</HTMLResource></Companion>"
                + "<Companion width=\"1000\" height=\"280\"><StaticResource creativeType=\"image/png\">wide</StaticResource></Companion>"
                + "<Companion width=\"630\" height=\"640\"><StaticResource creativeType=\"image/png\">near</StaticResource></Companion>"
                + "</CompanionAds></Creative>");

        // A MediaFile with no bitrate attribute is still kept, with bitrate 0.
        assertEquals(0, ad.mediaFiles.get(0).bitrate);
        // Only two of the three companions are kept, and the ad is still parsed despite the HTML
        // one.
        assertEquals(2, ad.companions.size());
        Companion chosen = new CreativeSelector().selectCompanion(ad.companions);
        // The 630 by 640 image is chosen over the 1000 by 280 one.
        assertEquals("near", chosen.url);
    }

    @Test
    public void aWrapperChainHandsAllItsUrlsToTheInlineAndProgressFiresAtItsOffset() throws Exception {
        final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // create already binds the socket, so the port is known before start and can be written
        // into the replies.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            // The request path without its leading slash names the document to serve.
            String name = ex.getRequestURI().getPath().substring(1);
            hits.add(name);
            // w1 wraps w2, w2 wraps inline, and only inline is an InLine ad, with a progress event
            // at five seconds that points at /five.
            String ad = name.equals("inline")
                    ? "<InLine><Impression>inline</Impression><Creatives><Creative><Linear><TrackingEvents>"
                    + "<Tracking event=\"progress\" offset=\"00:00:05\">" + base + "five</Tracking></TrackingEvents>"
                    + "</Linear></Creative></Creatives></InLine>"
                    : "<Wrapper><Impression>" + name + "</Impression><Creatives><Creative><Linear/></Creative></Creatives><VASTAdTagURI>" + base
                    + (name.equals("w1") ? "w2" : "inline") + "</VASTAdTagURI></Wrapper>";
            byte[] xml = ("<VAST><Ad id=\"" + name + "\">" + ad + "</Ad></VAST>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, xml.length);
            ex.getResponseBody().write(xml);
            ex.close();
        });
        server.start();
        try {
            VastLoader loader = new VastLoader();
            // Loading w1 follows two wrappers to the inline ad.
            InLine ad = loader.load(base + "w1").getInLine();
            // Impressions are gathered inline first, then each wrapper from the nearest outward.
            assertEquals(Arrays.asList("inline", "w2", "w1"), ad.impressions);

            // After reset, loading the inline address alone yields only its own impression, so
            // nothing from the chain carries over.
            loader.reset();
            assertEquals(Arrays.asList("inline"), loader.load(base + "inline").getInLine().impressions);

            // Reporting 5 seconds reaches the 00:00:05 progress offset and fires its address.
            new EventTracker(ad).trackSeconds(5);
            // Waits up to 5 s of real time for that hit to reach the server.
            for (int i = 0; i < 250 && !hits.contains("five"); i++) Thread.sleep(20);
            assertTrue(hits.toString(), hits.contains("five"));
        } finally {
            server.stop(0);
        }
    }
}
