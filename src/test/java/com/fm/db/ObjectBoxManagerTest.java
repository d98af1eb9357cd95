/*
 * Exercises the ObjectBoxManager singleton against a real store. It checks that favourites survive
 * a re-init and post CollectDbChangeSignal events, that recent plays come newest first and are
 * capped, and that the last played item can be a podcast episode. It also runs ShoutcastDBUpgrade
 * on legacy entries: against a DirectoryServer the entry is replaced by the directory station with
 * its original date, and against a one-reply server without a result it is kept and the error
 * callback runs.
 */
package com.fm.db;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.OneReplyServer;
import com.fm.bean.CollectDbChangeSignal;
import com.fm.bean.StationBean;
import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.db.entity.CollectStationEntity;
import com.fm.db.entity.RecentPlayEntity;
import com.fm.db.entity.RecentPlayEpisodeEntity;
import com.fm.manager.ShoutcastDBUpgrade;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubserver.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class ObjectBoxManagerTest {
    private final ObjectBoxManager db = ObjectBoxManager.INSTANCE;
    private Application app;
    /**
     * Filled only while a test has this object registered on EventBus, in the order the signals
     * were posted.
     */
    private final List<CollectDbChangeSignal> signals = new ArrayList<>();

    @Subscribe
    public void onSignal(CollectDbChangeSignal signal) {
        signals.add(signal);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db.init(app);
    }

    /**
     * Builds a bean with only id and name set, enough for the store calls these tests make.
     */
    private static StationBean station(long id, String name) {
        StationBean bean = new StationBean();
        bean.setIdRadio(id);
        bean.setName(name);
        return bean;
    }

    @Test
    public void favouriteIsKeptAcrossStartsUntilRemoved() {
        EventBus.getDefault().register(this);
        assertTrue(db.collectStation(station(1001, "Alpha"), "TEST", app));
        // The collect call returns true and posts a signal carrying the collected station's id.
        assertEquals(Long.valueOf(1001), signals.get(0).getEId());

        // Calling init again reopens the manager, so the checks after it read what was stored
        // rather than in-memory state.
        db.init(app);
        assertTrue(db.isStationCollected(1001));
        assertEquals("Alpha", db.findCollectStationsOrdered().get(0).getName());

        db.removeCollectStation(1001, "TEST", true);
        db.init(app);
        assertFalse(db.isStationCollected(1001));
        // The second signal is the one posted by the removal, and it reports no animation.
        assertFalse(signals.get(1).getIfShowAnimation());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void recentPlaysComeNewestFirstAndTheLastPlayedMayBeAnEpisode() {
        // Dates of 1000 and 2000 ms: the later date must come first, whatever the insert order.
        db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(1, "Old"), new Date(1000)));
        db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(2, "New"), new Date(2000)));
        List<RecentPlayEntity> recents = db.findRecentPlayStations();
        assertEquals("New", recents.get(0).getName());
        assertEquals("Old", recents.get(1).getName());
        assertEquals("New", ((RecentPlayEntity) db.getLastPlayedStation()).getName());

        BasePodcastEpisodeBean episode = new BasePodcastEpisodeBean();
        episode.episode_id = 5001;
        // The episode's 3000 ms date is newer than both stations, so getLastPlayedStation now
        // returns an episode entity, hence the cast.
        db.putRecentPlayEpisodeStation(StationBean.Companion.toRecentPlayEpisodeEntity(episode, new Date(3000)));
        assertEquals(5001, ((RecentPlayEpisodeEntity) db.getLastPlayedStation()).episode_id);
    }

    @Test
    public void theRecentListDropsItsOldestOnceOverFifty() {
        for (int i = 1; i <= 52; i++) {
            db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(i, "S" + i), new Date(i * 1000L)));
        }
        // The count is taken before each insert, so the list settles at 51 rows.
        List<RecentPlayEntity> recents = db.findRecentPlayStations();
        assertEquals(51, recents.size());
        // The first insert, S1, is the one dropped, so the oldest row kept is S2 at the last
        // index, 50.
        assertEquals("S2", recents.get(50).getName());
    }

    @Test
    public void legacyShoutcastEntriesAreReplacedByTheDirectoryStation() throws Exception {
        DirectoryServer server = new DirectoryServer().start(0);
        // The upgrade asks the server for the directory station, so the property must point at it
        // before upgrade runs and be cleared in finally.
        System.setProperty("radio.server", server.baseUrl());
        try {
            // A legacy entry has no radio id, only the shoutcast id in idStation.
            CollectStationEntity favourite = new CollectStationEntity();
            favourite.setIdStation("90008");
            db.putCollectStation(StationBean.Companion.toCollectStationEntity(favourite, new Date(5000)), "TEST");
            RecentPlayEntity recent = new RecentPlayEntity();
            recent.setIdStation("90022");
            db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(recent, new Date(6000)));

            List<Object> upgraded = new ArrayList<>();
            // The success callback receives the old and fresh entity; the error callback is null
            // here since both upgrades are expected to succeed.
            new ShoutcastDBUpgrade<CollectStationEntity>().upgrade(db.findCollectStation(90008), (old, fresh) -> { upgraded.add(fresh); return Unit.INSTANCE; }, null);
            new ShoutcastDBUpgrade<RecentPlayEntity>().upgrade(db.findRecentPlayStations().get(0), (old, fresh) -> { upgraded.add(fresh); return Unit.INSTANCE; }, null);
            // Waits up to 250 rounds of 20 ms, idling the main looper each time so callbacks
            // posted to it run, until both upgrades have reported.
            for (int i = 0; i < 250 && upgraded.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }

            // The legacy favourite is gone, and the directory station 1008 takes its place with
            // the directory's name but the original collect date of 5000 ms.
            assertFalse(db.isStationCollected(90008));
            CollectStationEntity fav = db.findCollectStation(1008);
            assertEquals("Neon Avenue Dance", fav.getName());
            assertEquals(new Date(5000), fav.getCollectDate());
            RecentPlayEntity rec = db.findRecentPlayStations().get(0);
            assertEquals(1022, rec.getIdRadio());
            assertEquals(new Date(6000), rec.getLastPlayDate());
            // Still only one recent row, so the upgrade replaced the legacy entry rather than
            // adding a second one.
            assertEquals(1, db.findRecentPlayStations().size());
        } finally {
            server.stop();
            System.clearProperty("radio.server");
        }
    }

    @Test
    public void aDetailReplyWithoutAResultKeepsTheLegacyEntryAndCallsOnError() throws Exception {
        // This server answers with a result code but no result, which is the case under test.
        HttpServer noResult = OneReplyServer.start("{\"result_code\":2000}");
        System.setProperty("radio.server", OneReplyServer.address(noResult));
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Collects any error RxJava would otherwise treat as unhandled; the test expects this list
        // to stay empty, so the failure must go to the error callback instead.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            CollectStationEntity favourite = new CollectStationEntity();
            favourite.setIdStation("90008");
            db.putCollectStation(StationBean.Companion.toCollectStationEntity(favourite, new Date(5000)), "TEST");

            List<Object> failed = new ArrayList<>();
            // Only the error callback is given; it records the old entity it was handed.
            new ShoutcastDBUpgrade<CollectStationEntity>().upgrade(db.findCollectStation(90008), null, old -> { failed.add(old); return Unit.INSTANCE; });
            await(() -> !failed.isEmpty());
            // The legacy favourite is still collected after the failed upgrade.
            assertTrue(db.isStationCollected(90008));
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            // Null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
            noResult.stop(0);
            System.clearProperty("radio.server");
        }
    }
}
