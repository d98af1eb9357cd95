/*
 * Drives the play bar of a MainActivity started through Robolectric, with a fresh directory server
 * for each test and a store that reports a paid subscription. setUp sets the paid flag and calls
 * queryPurchases so BillingHelper takes it up, and tearDown undoes both in the same way so later
 * tests see an unpaid store. The test plays station 1005 through PlayerManager, then clicks the
 * bar's play and heart views. It checks the player's state and the stations stored in ObjectBox.
 */
package com.fm.manager;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fm.StartApp;
import com.fm.act.MainActivity;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.db.entity.BaseStation;
import com.fm.manager.billing.BillingHelper;
import com.fm.player.PlaySource;
import com.fm.player.PlayerManager;
import com.fm.stub.billing.StoreStandIn;
import com.internet.radio.fm.podcast.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.DirectoryServer;

/** The station play bar of a started MainActivity: its play button pauses and resumes, its heart collects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class PlayBarTest {
    private DirectoryServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The property is set before the activity is built, so its requesters reach this server.
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/1005.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        // A paying user: no voice ad before the stream (the ad SDK fixes its server address once per JVM).
        StoreStandIn.setPaidForTest("monthly_vip", true);
        // The paid flag only takes effect once purchases are queried; the callback's result is
        // ignored.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        // setup() takes the activity through create, start and resume, so the play bar is laid
        // out.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity is taken down in lifecycle order before the server stops.
        main.pause().stop().destroy();
        StoreStandIn.setPaidForTest("monthly_vip", false);
        // Querying again applies the unpaid state to BillingHelper for later tests.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        server.stop();
        System.clearProperty("radio.server");
    }

    @Test
    public void thePlayButtonPausesAndResumesAndTheHeartCollects() throws Exception {
        StationBean station = new StationBean();
        station.setIdRadio(1005);
        station.setName("Test FM");
        PlayerManager.instance.play(station, PlaySource.CHANNEL.name());
        // The bar is read only once the player reports playing, when it is expected to be visible.
        await(PlayerManager.instance::isPlaying);
        View bar = main.get().findViewById(R.id.rl_root_play_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.findViewById(R.id.iv_play).performClick();
        // Pausing takes effect within the click, while resuming has to be awaited.
        assertTrue(PlayerManager.instance.isPaused());
        bar.findViewById(R.id.iv_play).performClick();
        await(PlayerManager.instance::isPlaying);
        // Resuming from the bar keeps the station as the last played.
        assertEquals(1005, ((BaseStation) ObjectBoxManager.INSTANCE.getLastPlayedStation()).getIdRadio());

        // The first tap on the heart adds the station to the collection.
        bar.findViewById(R.id.iv_collect).performClick();
        assertTrue(ObjectBoxManager.INSTANCE.isStationCollected(1005));
        // Taps during the heart's animation are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the animation time has passed, a second tap removes the station from the collection
        // again.
        bar.findViewById(R.id.iv_collect).performClick();
        assertFalse(ObjectBoxManager.INSTANCE.isStationCollected(1005));
    }
}
