/*
 * Tests the manager's daily station check against one local directory server for the whole class,
 * whose address reaches the app through the "radio.server" system property. Each test seeds the
 * saved check date and last checked id in SettingPre and starts the check. It then polls the
 * server's recorded reports while advancing the main looper, and checks the order and success
 * flags of the reported stations. tearDown destroys the singleton so each test starts its own run;
 * only station 1001 is expected to report a success.
 */
package com.fm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.OneReplyServer;
import com.fm.net.FMIsCheckRequest;
import com.fm.util.SettingPre;
import com.fm.util.TimeUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.DirectoryServer;

/** The daily station check: stations from fm/luck_radio, played silently, each result sent to fm/check_radio_result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class FMPlayCheckMgrTest {
    // One server for the class: the manager is a singleton whose requesters keep the first address.
    private static DirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the property is set before any test so
        // every requester built during the class sees this address.
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes in the same JVM from reaching a stopped
        // server.
        System.clearProperty("radio.server");
    }

    @Before
    public void setUp() {
        // Reports pile up on the shared server, so clearing them makes each test count only its
        // own check results.
        server.clearReports();
        // 1001 plays; 1002 and 1003 have no audio the engine can open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/1001.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    @After
    public void tearDown() {
        // getIns hands back the same instance to every test, so destroying it here keeps a check
        // still in progress from carrying into the next test.
        FMPlayCheckMgr.Companion.getIns().destroy();
    }

    /** The reported results in order, as radio_id -> play_success. */
    private List<int[]> awaitResults(int count) throws InterruptedException {
        // Polls up to 500 rounds of a 20 ms real sleep plus 20 ms of looper time, about 10 s, and
        // stops once count results are seen. The closing assert is exact, so more reports than
        // expected also fail.
        List<int[]> results = new ArrayList<>();
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The list is rebuilt each round from every report recorded so far, so no result is
            // counted twice.
            results.clear();
            for (DirectoryServer.Report r : server.reports()) {
                // Other report paths, such as play reports, are skipped.
                if (!r.path.equals("fm/check_radio_result")) continue;
                JsonObject o = new JsonParser().parse(r.body).getAsJsonObject();
                results.add(new int[]{o.get("radio_id").getAsInt(), o.get("play_success").getAsInt()});
            }
        }
        assertEquals(count, results.size());
        return results;
    }

    @Test
    public void aNewDayChecksEveryStationAndReportsEachResult() throws Exception {
        // A saved date that differs from today's makes the check start again from the first
        // station, even though the last id says 1003 was already done.
        SettingPre.INSTANCE.setFMCheckDate("19921112");
        SettingPre.INSTANCE.setFMCheckLastId(1003);
        FMPlayCheckMgr.Companion.getIns().initCheck();
        List<int[]> results = awaitResults(3);
        assertEquals(1001, results.get(0)[0]);
        assertEquals(1, results.get(0)[1]);
        assertEquals(1002, results.get(1)[0]);
        assertEquals(0, results.get(1)[1]);
        // After a full run the last checked id is the final station and the saved date is today's.
        assertEquals(1003, SettingPre.INSTANCE.getFMCheckLastId());
        assertEquals(TimeUtil.INSTANCE.getSimpleDate(), SettingPre.INSTANCE.getFMCheckDate());
    }

    @Test
    public void theSameDayGoesOnAfterTheLastCheckedStation() throws Exception {
        // Today's date with last id 1001 resumes the same day's run, so only 1002 and 1003 are
        // expected.
        SettingPre.INSTANCE.setFMCheckDate(TimeUtil.INSTANCE.getSimpleDate());
        SettingPre.INSTANCE.setFMCheckLastId(1001);
        FMPlayCheckMgr.Companion.getIns().initCheck();
        List<int[]> results = awaitResults(2);
        assertEquals(1002, results.get(0)[0]);
        assertEquals(1003, results.get(1)[0]);
        // Waiting and idling once more, then asking for exactly two results, shows the run stops
        // after 1003 and does not start again at 1001.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, awaitResults(2).size());
    }

    @Test
    public void aCheckListReplyWithoutAListLeavesTheCheckIdle() throws Exception {
        // Every request to this server gets a reply that has a result_code but no list.
        HttpServer noList = OneReplyServer.start("{\"result_code\":2000}");
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // RxJava errors that reach no subscriber land in this list, so the test can assert none
        // were raised.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        System.setProperty("radio.server", OneReplyServer.address(noList));
        try {
            FMPlayCheckMgr.Companion.getIns().initCheck();
            // 50 rounds of 20 ms give the check about a second to fail before the assertions.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Comparing with an empty list prints any caught throwable in the failure message.
            assertEquals(new ArrayList<Throwable>(), unhandled);
            // No station was checked, so nothing reached the class server.
            assertTrue(server.reports().isEmpty());
            // The request itself falls back to the empty reply.
            assertEquals(0, FMIsCheckRequest.Companion.create().request().getCode());
        } finally {
            // The finally block restores RxJava's default handler and the class server's address
            // even when an assertion fails.
            RxJavaPlugins.setErrorHandler(null);
            System.setProperty("radio.server", server.baseUrl());
            noList.stop(0);
        }
    }
}
