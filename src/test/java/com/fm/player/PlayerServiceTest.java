/*
 * Exercises PlayerService and the notification bar around PlayerManager.instance: binding the
 * service resumes the last station, and the notification follows the playing or paused state. The
 * notification's buttons and the media pause key act on playback. Playback uses ShadowMediaPlayer
 * with the address of station 1005 registered in setUp. Notifications are read back through
 * ShadowNotificationManager by NotificationBar.ID_NOTIFICATION_BAR, and FLAG_ONGOING_EVENT marks
 * the playing state. Two tests hold a logo download open on a local HttpServer with latches, so
 * they can check that a late logo does not restore a closed or outdated notification.
 */
package com.fm.player;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.bean.StationBean;
import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.db.ObjectBoxManager;
import com.fm.manager.NotificationBarMgr;
import com.fm.notification.NotificationBar;
import com.fm.receiver.MediaButtonReceiver;
import com.fm.receiver.NotificationReceiver;
import com.fm.util.SettingPre;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import stubserver.DirectoryServer;

/** The service bound from PlayerServiceDelegate, the notification bar and the media buttons, over the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class PlayerServiceTest {
    /**
     * Started for each test on a free port, with its address published as radio.server.
     */
    private DirectoryServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The database must be ready before a test stores a recent station or the service reads
        // one.
        ObjectBoxManager.INSTANCE.init(app);
        // Every test that plays station 1005 relies on this: a 600000 ms length and a 10 ms
        // preparation delay at that address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/1005.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    @After
    public void tearDown() {
        NotificationBarMgr.INSTANCE.hideNotification(app);
        PlayerDelegateMgr.INSTANCE.release();
        server.stop();
        System.clearProperty("radio.server");
    }

    /**
     * Only the id and name are set; the name is what the notification shows as its text.
     */
    private static StationBean station(long id, String name) {
        StationBean s = new StationBean();
        s.setIdRadio(id);
        s.setName(name);
        return s;
    }

    /**
     * Returns only once playing, so callers can act on a playing notification.
     */
    private void playStation() throws InterruptedException {
        PlayerManager.instance.play(station(1005, "Test FM"), PlaySource.CHANNEL.name());
        await(PlayerManager.instance::isPlaying);
    }

    @Test
    public void theBoundServiceResumesTheLastStation() throws Exception {
        // Stores 1005 as recently played; the bound service is expected to resume it.
        ObjectBoxManager.INSTANCE.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(1005, "Test FM"), new Date()));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // Robolectric answers a bindService for this component with the created service's binder,
        // so binding needs no real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));

        // Binding alone starts playback here; this test makes no play call.
        PlayerServiceDelegate.INSTANCE.bindService();
        await(PlayerManager.instance::isPlaying);
        assertEquals(1005, PlayerManager.instance.getCurrentStation().getIdRadio());

        PlayerServiceDelegate.INSTANCE.showLockscreen(false);
        // The delegate stores the lockscreen choice in SettingPre.
        assertFalse(SettingPre.INSTANCE.showLockscreen());
        PlayerServiceDelegate.INSTANCE.stopService();
    }

    @Test
    public void theNotificationShowsTheStationAndItsPlayButtonPauses() throws Exception {
        playStation();
        NotificationBarMgr.INSTANCE.showNotification(app);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR) != null);
        Notification shown = nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR);
        // The station name becomes the notification text.
        assertEquals("Test FM", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Ongoing while playing, so the user cannot swipe it away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // getSavedIntent gives the intent the PendingIntent would send, so the test can hand it
        // straight to a receiver.
        Intent tap = shadowOf(NotificationReceiver.Companion.getPlayPendingIntent(app)).getSavedIntent();
        new NotificationReceiver().onReceive(app, tap);
        // The receiver pauses at once; only the notification rebuild is waited on.
        assertTrue(PlayerManager.instance.isPaused());
        // The rebuilt notification loses the ongoing flag once paused.
        await(() -> (nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR).flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    @Test
    public void anEpisodeWithoutANameGetsItsNotification() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/5002.wav"), new ShadowMediaPlayer.MediaInfo(90000, 10));
        BasePodcastEpisodeBean episode = new BasePodcastEpisodeBean();
        episode.setEpisode_id(5002);
        PlayerManager.instance.play(episode, PlaySource.CHANNEL_INFO.name());
        await(PlayerManager.instance::isPlaying);
        NotificationBarMgr.INSTANCE.showNotification(app);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR) != null);
        // An episode with no name leaves the text extra unset and the notification is still built.
        assertNull(nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Ends once a later state is shown, so no state check queued when the bar was made runs after the close.
        PlayerManager.instance.pause("BY_USER");
        await(() -> (nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR).flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    /** A logo server whose replies wait until released; requested counts down at the first request. */
    private HttpServer heldLogos(CountDownLatch requested, CountDownLatch released) throws Exception {
        // The same logo bytes the DirectoryServer serves for 1005, read once before any request is
        // held.
        byte[] png;
        try (InputStream in = new URL(server.baseUrl() + "logo/1005.png").openStream()) {
            png = in.readAllBytes();
        }
        // No executor is set, so the server handles requests one at a time on its own thread, and
        // a held reply delays any later request to it.
        HttpServer logos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logos.createContext("/", ex -> {
            try {
                requested.countDown();
                // Blocks the reply until the test releases it; an interrupt restores the thread's
                // flag and the logo is sent anyway.
                released.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        logos.start();
        return logos;
    }

    private static String logoUrl(HttpServer logos, long id) {
        // The port is the one the system picked when the server was bound.
        return "http://127.0.0.1:" + logos.getAddress().getPort() + "/" + id + ".png";
    }

    /** Runs the main looper for 1.5 s, checking that holds stays true all along. */
    private static void holdsFor(BooleanSupplier holds) throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            // The real sleep gives background threads, such as a logo download, time to run, while
            // the looper advance runs what they post; checking after each step catches even a
            // brief lapse.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue(holds.getAsBoolean());
        }
    }

    @Test
    public void afterItsCloseButtonTheNotificationStaysGoneWhenTheLogoArrives() throws Exception {
        // closed is released only after the close button is tapped, so the logo reply stays held
        // across the tap.
        CountDownLatch requested = new CountDownLatch(1), closed = new CountDownLatch(1);
        HttpServer logos = heldLogos(requested, closed);
        StationBean st = station(1005, "Test FM");
        st.setUrlLogo(logoUrl(logos, 1005));
        PlayerManager.instance.play(st, PlaySource.CHANNEL.name());
        await(PlayerManager.instance::isPlaying);
        NotificationBarMgr.INSTANCE.showNotification(app);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits until the notification is up and its logo request has reached the server and is
        // being held.
        await(() -> nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR) != null && requested.getCount() == 0);

        // The logo is on its way when the close button is tapped.
        new NotificationReceiver().onReceive(app, shadowOf(NotificationReceiver.Companion.getClosePendingIntent(app)).getSavedIntent());
        // The close button stops playback at once.
        assertFalse(PlayerManager.instance.isPlaying());
        // Lets the held logo reply go; the notification must not come back at any point of the
        // check that follows.
        closed.countDown();
        holdsFor(() -> nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR) == null);
        // stop(0) closes the server without waiting for open exchanges.
        logos.stop(0);
    }

    @Test
    public void theNotificationShowsTheLastStateAskedForWhateverRebuildIsLate() throws Exception {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // True while a notification exists with the ongoing flag, which these tests read as the
        // playing state.
        BooleanSupplier playing = () -> nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR) != null
                && (nm.getNotification(NotificationBar.ID_NOTIFICATION_BAR).flags & Notification.FLAG_ONGOING_EVENT) != 0;
        // A NotificationBar used directly, without PlayerManager, so only the states passed to
        // show matter.
        NotificationBar bar = new NotificationBar();
        StationBean st = station(1005, "Test FM");
        bar.show(st, NotificationBar.State.PLAYING);
        await(playing);
        // Pause, then resume while a rebuild still holds the bar, so the pause's rebuild has not run yet.
        synchronized (bar) {
            bar.show(st, NotificationBar.State.PAUSED);
            bar.show(st, NotificationBar.State.PLAYING);
        }
        // The later PLAYING request must win over the earlier PAUSED one, even though that rebuild
        // runs after it.
        holdsFor(playing);

        // A pause, given as a copy of the station without its logo address, while the playing state's logo is on its way.
        CountDownLatch requested = new CountDownLatch(1), released = new CountDownLatch(1);
        HttpServer logos = heldLogos(requested, released);
        StationBean withLogo = station(1001, "Harbor Pop FM");
        withLogo.setUrlLogo(logoUrl(logos, 1001));
        // This show starts a logo download that the server holds.
        bar.show(withLogo, NotificationBar.State.PLAYING);
        await(() -> requested.getCount() == 0);
        // A new StationBean with the same id and name but no logo address.
        bar.show(station(1001, "Harbor Pop FM"), NotificationBar.State.PAUSED);
        // The pause is shown while the playing state's logo is still held.
        await(() -> !playing.getAsBoolean());
        released.countDown();
        // Releasing the logo must not bring back the ongoing, playing notification.
        holdsFor(() -> !playing.getAsBoolean());
        logos.stop(0);
    }

    @Test
    public void theMediaPauseKeyPauses() throws Exception {
        playStation();
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        // The receiver reads the key event from EXTRA_KEY_EVENT, and a pause key-down pauses
        // before onReceive returns.
        new MediaButtonReceiver().onReceive(app, key);
        assertTrue(PlayerManager.instance.isPaused());
    }
}
