/*
 * Loads a voice ad through AdmanImpl against the shared AdServer and plays it with
 * ShadowMediaPlayer. It checks the listener events, the volume given to the player, and the
 * tracking and statistic requests the server receives. The ad's media address is registered with a
 * 1500 ms length before loading, and the main looper is advanced by hand so preparation, playback
 * and completion callbacks run. The last statistic request carries its parameters as a Base64
 * value, which the test decodes to check site, type and ad id.
 */
package com.pelrorio.adman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.pelrorio.adman.event.AdmanEvent;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class AdmanImplTest {

    @Test
    public void voiceAdIsLoadedPlayedAndReportedToTheServer() throws Exception {
        // Reading SharedAdServer.SERVER runs its static setup, so the ad server address is set
        // before AdmanImpl is built.
        final AdServer server = SharedAdServer.SERVER;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/ad.wav"),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        AdmanImpl adman = new AdmanImpl(RuntimeEnvironment.getApplication(),
                new AdmanRequest.Builder().setSiteId(1051).setRegion(Region.GLOBAL).setType(Type.VOICE).build());
        // A copy-on-write list can be read by the waiting test while callbacks append to it.
        final List<AdmanEvent.Type> events = new CopyOnWriteArrayList<>();
        adman.addEventListener(new AdmanEvent.Listener() {
            @Override
            public void onAdmanEvent(AdmanEvent event) {
                events.add(event.getType());
            }
        });

        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records the shadow of each player created from here on, so the volume can be read from
        // the player made for the ad.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        adman.setVolume(0.5f);

        adman.load();
        await(() -> events.contains(AdmanEvent.Type.READY));
        // The volume set before load reaches the first player created.
        assertEquals(0.5f, players.get(0).getLeftVolume(), 0f);
        adman.resume();
        // At most ten 250 ms steps, 2500 ms of looper time, which covers the 1500 ms ad.
        for (int i = 0; i < 10 && !events.contains(AdmanEvent.Type.COMPLETED); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        // Exactly these four events in this order, with no others.
        assertEquals(Arrays.asList(AdmanEvent.Type.PREPARE, AdmanEvent.Type.READY, AdmanEvent.Type.STARTED,
                AdmanEvent.Type.COMPLETED), events);
        final List<String> expected = Arrays.asList("/track/impression", "/track/start", "/track/firstQuartile",
                "/track/midpoint", "/track/thirdQuartile", "/track/complete",
                "/stat/global/live/load", "/stat/global/live/request", "/stat/global/live/fetched");
        // containsAll checks only that each path arrived, not in which order.
        await(() -> paths(server.received()).containsAll(expected));
        String fetched = server.received().get(paths(server.received()).indexOf("/stat/global/live/fetched"));
        // The value after the first v= is URL-decoded, then Base64-decoded into a parameter
        // string.
        String params = new String(Base64.decode(URLDecoder.decode(fetched.split("v=")[1], "utf-8"), Base64.DEFAULT));
        assertTrue(params, params.contains("site_id=1051") && params.contains("type=voice")
                && params.contains("ad_id=stub-voice-1"));
    }

    private static List<String> paths(List<String> received) {
        List<String> paths = new ArrayList<>();
        for (String request : received) {
            // Drops the query string so requests compare by path only.
            paths.add(request.split("\\?")[0]);
        }
        return paths;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of real time; the final assert then reports the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling the main looper each round runs callbacks posted to it while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
