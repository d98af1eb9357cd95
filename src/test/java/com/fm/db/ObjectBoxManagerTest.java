package com.fm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.bean.CollectDbChangeSignal;
import com.fm.bean.StationBean;
import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.db.entity.RecentPlayEntity;
import com.fm.db.entity.RecentPlayEpisodeEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class ObjectBoxManagerTest {
    private final ObjectBoxManager db = ObjectBoxManager.INSTANCE;
    private Application app;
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
        assertEquals(Long.valueOf(1001), signals.get(0).getEId());

        db.init(app);
        assertTrue(db.isStationCollected(1001));
        assertEquals("Alpha", db.findCollectStationsOrdered().get(0).getName());

        db.removeCollectStation(1001, "TEST", true);
        db.init(app);
        assertFalse(db.isStationCollected(1001));
        assertFalse(signals.get(1).getIfShowAnimation());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void recentPlaysComeNewestFirstAndTheLastPlayedMayBeAnEpisode() {
        db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(1, "Old"), new Date(1000)));
        db.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(2, "New"), new Date(2000)));
        List<RecentPlayEntity> recents = db.findRecentPlayStations();
        assertEquals("New", recents.get(0).getName());
        assertEquals("Old", recents.get(1).getName());
        assertEquals("New", ((RecentPlayEntity) db.getLastPlayedStation()).getName());

        BasePodcastEpisodeBean episode = new BasePodcastEpisodeBean();
        episode.episode_id = 5001;
        db.putRecentPlayEpisodeStation(StationBean.Companion.toRecentPlayEpisodeEntity(episode, new Date(3000)));
        assertEquals(5001, ((RecentPlayEpisodeEntity) db.getLastPlayedStation()).episode_id);
    }
}
