package com.fm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fm.StartApp;
import com.fm.act.MainActivity;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.manager.CollectedNotifyManager;
import com.fm.player.PlayerManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.DirectoryServer;

/** The favourite push: at its clock NotificationMgr shows a collected station, and its tap opens MainActivity playing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class CollectedNotifyTest {
    private DirectoryServer server;

    @Before
    public void setUp() throws Exception {
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/1005.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("radio.server");
    }

    @Test
    public void thePushShowsAFavouriteAndItsTapPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StationBean station = new StationBean();
        station.setIdRadio(1005);
        station.setName("Test FM");
        ObjectBoxManager.INSTANCE.collectStation(station, "TEST", app);

        CollectedNotifyManager.INSTANCE.checkToNotify();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, tap).setup();
        for (int i = 0; i < 250 && !PlayerManager.instance.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(PlayerManager.instance.isPlaying());
        assertEquals(1005, PlayerManager.instance.getCurrentStation().getIdRadio());
    }
}
