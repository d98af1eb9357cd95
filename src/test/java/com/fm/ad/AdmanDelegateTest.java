/*
 * Checks that AdmanDelegate asks again after an ad server answered with an empty VAST document.
 * The server's address goes in through Region.SERVER_PROPERTY. After each preload the test counts
 * the request statistics the server received.
 */
package com.fm.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.pelrorio.adman.Region;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AdServer;

/** The voice-ad delegate against an ad server stand-in that has no ad to give. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class AdmanDelegateTest {

    @Test
    public void afterBothServersHadNoAdTheNextPreloadAsksAgain() throws Exception {
        File noAd = File.createTempFile("vast", ".xml");
        // A VAST root with no ad elements is the answer to every ad request.
        Files.write(noAd.toPath(), "<VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8));
        AdServer server = new AdServer(noAd).start(0);
        System.setProperty(Region.SERVER_PROPERTY, server.baseUrl());
        AdmanDelegate delegate = new AdmanDelegate(new AdmanDelegate.OnCallback() {
            @Override public void onCompleted() { }
            @Override public void onStarted() { }
        });
        delegate.init(Robolectric.buildActivity(Activity.class).setup().get());

        delegate.tryPreload(false);
        // Counts are cumulative: the first preload leads to three request statistics, and the
        // second must add three more, six in all.
        assertEquals(3, adRequestsAfterAWhile(server));
        delegate.tryPreload(false);
        assertEquals(6, adRequestsAfterAWhile(server));
        server.stop();
    }

    /** The ad requests the server has been told of (one "request" statistic each), once they stop coming. */
    private static long adRequestsAfterAWhile(AdServer server) throws InterruptedException {
        // 150 rounds of 20 ms give about three seconds for requests to arrive, with the main
        // looper run each time; the pattern matches paths like /stat/<word>/live/request.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.received().stream().filter(r -> r.matches("/stat/\\w+/live/request\\b.*")).count();
    }
}
