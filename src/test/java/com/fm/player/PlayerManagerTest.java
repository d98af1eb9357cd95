/*
 * Drives PlayerManager.instance through play, pause, resume, seek, a failing stream and the sleep
 * timer, with media addresses served by a local DirectoryServer and playback run by
 * ShadowMediaPlayer. Each test registers a duration or an exception for the exact address it
 * expects playback to open for an id. It then waits on the player or on the events this class
 * collects from the default EventBus. setUp must run before any play call so the server address
 * and the subscriber are in place. tearDown undoes both and releases the static player and timer
 * instances so their state does not reach the next test.
 */
package com.fm.player;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.bean.StationBean;
import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.event.ErrorPlayEvent;
import com.fm.event.OnFMPlayerStateChangedEvent;
import com.fm.event.OnPausePlayEvent;
import com.fm.manager.TimingManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.DirectoryServer;

/** Playback through PlayerManager: addresses from the directory stand-in, the engine is Robolectric's ShadowMediaPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class PlayerManagerTest {
    /**
     * Started fresh for each test on a port the system picks.
     */
    private DirectoryServer server;
    /**
     * Holds every subscribed event in arrival order; tests read its tail to learn the newest
     * state, or whether a pause or error event came last.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Each of the three handlers only appends, so one list serves all event types.
     */
    @Subscribe
    public void on(OnFMPlayerStateChangedEvent e) { events.add(e); }

    @Subscribe
    public void on(OnPausePlayEvent e) { events.add(e); }

    @Subscribe
    public void on(ErrorPlayEvent e) { events.add(e); }

    @Before
    public void setUp() throws Exception {
        // start(0) binds to any free port and baseUrl carries that port, so the property can only
        // be set after start.
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
        // Registered before any play call so the first state change is not missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // PlayerManager, its delegates and the timer are reached through static instances that
        // outlive the test, so they are released and cancelled here.
        PlayerDelegateMgr.INSTANCE.release();
        TimingManager.cancel();
        server.stop();
        System.clearProperty("radio.server");
    }

    /**
     * Registers, for the address this test expects for an id, a length in ms and a 10 ms
     * preparation delay with the shadow player.
     */
    private void audio(long id, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + id + ".wav"), new MediaInfo(durationMs, 10));
    }

    private static StationBean station(long id) {
        StationBean s = new StationBean();
        s.setIdRadio(id);
        s.setEId(id);
        return s;
    }

    /**
     * Scans from the end so the newest state event wins; returns null while no state event has
     * arrived.
     */
    private OnFMPlayerStateChangedEvent lastState() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof OnFMPlayerStateChangedEvent) return (OnFMPlayerStateChangedEvent) events.get(i);
        }
        return null;
    }

    @Test
    public void stationPlaysPausesAndResumes() throws Exception {
        audio(1005, 600000);
        StationBean s = station(1005);
        PlayerManager.instance.play(s, PlaySource.CHANNEL.name());
        // lastState is read twice, so the null check covers the first rounds of the wait, before
        // any state event exists.
        await(() -> lastState() != null && lastState().isPlaying());
        assertEquals(s, lastState().getStation());
        assertEquals(s, PlayerManager.instance.getCurrentStation());

        // From playing, togglePlay pauses; from paused, it resumes, as the asserts after each call
        // show.
        PlayerManager.instance.togglePlay("BY_USER", PlaySource.BAR);
        assertTrue(PlayerManager.instance.isPaused());
        // The pause event must be second to last, so exactly one more event follows it.
        assertTrue(events.get(events.size() - 2) instanceof OnPausePlayEvent);

        PlayerManager.instance.togglePlay("BY_USER", PlaySource.BAR);
        assertTrue(PlayerManager.instance.isPlaying());
        assertTrue(lastState().isPlaying());
    }

    @Test
    public void episodePlaysAndSeeks() throws Exception {
        audio(5002, 90000);
        BasePodcastEpisodeBean episode = new BasePodcastEpisodeBean();
        episode.setEpisode_id(5002);
        PlayerManager.instance.play(episode, PlaySource.CHANNEL_INFO.name());
        await(PlayerManager.instance::isPlaying);
        assertEquals(episode, PlayerManager.instance.getCurrentEpisode());
        // Matches the 90000 passed to audio above, so the duration comes from the prepared player.
        assertEquals(90000, PlayerManager.instance.getDuration());

        PlayerManager.instance.seekTo(30000);
        // Waited on rather than asserted at once, so the seek may land a little later.
        await(() -> PlayerManager.instance.getCurrentPosition() >= 30000);
    }

    @Test
    public void aStreamThatFailsEndsInTheErrorEvent() throws Exception {
        // The shadow player throws this IOException when the address is set as its data source, so
        // this station never prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.baseUrl() + "audio/1006.wav"), new IOException("gone"));
        PlayerManager.instance.play(station(1006), PlaySource.CHANNEL.name());
        // Waits until the error event is the newest event, so no state event follows it.
        await(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof ErrorPlayEvent);
        assertEquals(PlayState.ERROR(), lastState().getPlaybackState());
        assertFalse(PlayerManager.instance.isPlaying());
    }

    @Test
    public void aFailingUrlFallsToTheNext() throws Exception {
        String bad = server.baseUrl() + "audio/1.wav";
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("gone"));
        audio(1007, 60000);
        // PlayState is built on its own, without PlayerManager, to test its handling of an address
        // list.
        PlayState playState = new PlayState(RuntimeEnvironment.getApplication());
        // Only the second address, id 1007, has media info; the first throws the registered
        // IOException, so reaching ready shows that it moved on to the second.
        playState.setPlayUrls(Arrays.asList(bad, server.baseUrl() + "audio/1007.wav"));
        await(() -> playState.getPlaybackState() == PlayState.ready());
        assertTrue(playState.getPlayWhenReady());
    }

    @Test
    public void theSleepTimerStopsPlayback() throws Exception {
        audio(1005, 600000);
        PlayerManager.instance.play(station(1005), PlaySource.CHANNEL.name());
        await(PlayerManager.instance::isPlaying);
        // Started only once playback runs, so the test sees the timer end playback rather than
        // prevent it.
        TimingManager.startTiming(1000);
        await(() -> !PlayerManager.instance.isPlaying());
        assertEquals(PlayState.stopped(), lastState().getPlaybackState());
        // The timer counts as finished once it has stopped playback.
        assertFalse(TimingManager.isTimerRunning());
    }
}
