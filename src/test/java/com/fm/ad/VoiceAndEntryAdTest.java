/*
 * Checks the voice ad in a running MainActivity and SplashActivity's entry ad against a directory
 * server and the shared ad server. setUp registers the ad audio and station 1005 with the media
 * player shadow, subscribes to EventBus pause events and resets the launch state. The tests play a
 * station, then read the ad server's requests, the pause events, the player state, the day's ad
 * count and the "bbase" log. tearDown resets the count, the paid state, the application and two
 * static fields, because later test classes share these loaded classes.
 */
package com.fm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.business.bbase;
import com.evrelia.common.prefs.LaunchPrefs;
import com.fm.StartApp;
import com.fm.act.MainActivity;
import com.fm.act.SplashActivity;
import com.fm.bean.StationBean;
import com.fm.event.OnPausePlayEvent;
import com.fm.manager.FMPlayCheckMgr;
import com.fm.manager.billing.BillingHelper;
import com.fm.player.PlaySource;
import com.fm.player.PlayerManager;
import com.fm.stub.billing.StoreStandIn;
import com.fm.util.SettingPre;
import com.pelrorio.adman.SharedAdServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AdServer;
import stubserver.DirectoryServer;

/** The voice ad in a started MainActivity and the entry ad of SplashActivity, against the directory and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class VoiceAndEntryAdTest {
    private final AdServer ads = SharedAdServer.SERVER;
    private DirectoryServer directory;
    private ActivityController<MainActivity> main;
    /**
     * One entry per OnPausePlayEvent delivered while this test is registered.
     */
    private final List<Object> pauses = new ArrayList<>();

    @Subscribe
    public void on(OnPausePlayEvent e) { pauses.add(e); }

    @Before
    public void setUp() throws Exception {
        directory = new DirectoryServer().start(0);
        System.setProperty("radio.server", directory.baseUrl());
        // The ad's audio lasts 1500 ms and prepares at once; the station's lasts 600000 ms with a
        // 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ads.baseUrl() + "audio/ad.wav"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(directory.baseUrl() + "audio/1005.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        EventBus.getDefault().register(this);
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) main.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        SettingPre.INSTANCE.setCountTodayAudioGG(0);
        StoreStandIn.setPaidForTest("monthly_vip", false);
        // Queried again after the store is set unpaid, so the next test starts from the unpaid
        // state.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        directory.stop();
        System.clearProperty("radio.server");
        // MainApplication's process ends: later test classes sharing these loaded classes run their own application.
        bbase.Ext.initBBaseApp(null, null);
        forget(FMPlayCheckMgr.class, "sIns");
    }

    /** A new process of the app: LaunchPrefs forgets what it read in the one before. */
    private static void newProcess() throws Exception {
        forget(LaunchPrefs.class, "firstLaunch");
    }

    private static void forget(Class<?> type, String staticField) throws Exception {
        // setAccessible lets reflection reach a private static field, and set with a null target
        // writes the static value, here null.
        Field f = type.getDeclaredField(staticField);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms real sleep and 200 ms looper time: about 5 seconds of wall
        // clock and 50 seconds of app time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens MainActivity, starts station 1005 and lets 40 seconds of it play; answers the ad server's requests since the start. */
    private List<String> playStationFor40Seconds() throws Exception {
        // The size before the start marks where this run's requests begin in the shared server's
        // list; only later requests are returned.
        int before = ads.received().size();
        startStation();
        idleSeconds(40);
        // A short real sleep lets requests already sent from the app's threads reach the server
        // before the list is read.
        Thread.sleep(300);
        return ads.received().subList(before, ads.received().size());
    }

    private void startStation() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StationBean s = new StationBean();
        s.setIdRadio(1005);
        s.setEId(1005);
        PlayerManager.instance.play(s, PlaySource.CHANNEL.name());
        await(PlayerManager.instance::isPlaying);
    }

    private static void idleSeconds(int seconds) throws InterruptedException {
        // Each second is two rounds of 500 ms looper time after 20 ms of real sleep, so 40 seconds
        // is 80 rounds.
        for (int i = 0; i < seconds * 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static boolean entryAdShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bbase")) {
            if (item.msg.startsWith("ad shown")) return true;
        }
        return false;
    }

    @Test
    public void aVoiceAdPlaysThirtySecondsIntoAStationWhichPausesForItAndResumesAfter() throws Exception {
        int before = ads.received().size();
        playStationFor40Seconds();
        // The completion track request shows the ad played to its end; then exactly one pause,
        // playback again and today's count at 1 must follow.
        await(() -> ads.received().subList(before, ads.received().size()).toString().contains("/track/complete"));
        assertEquals(1, pauses.size());
        await(PlayerManager.instance::isPlaying);
        assertEquals(1, SettingPre.INSTANCE.getCountOfTodayAudioGG());
    }

    @Test
    public void aVoiceAdWaitsWhileTheScreenIsPausedAndGoesOnWhenItResumes() throws Exception {
        startStation();
        // Up to 400 rounds of 10 ms real sleep and 100 ms looper time, stopping at the first pause
        // event, which marks the ad starting.
        for (int i = 0; i < 400 && pauses.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, pauses.size());
        main.pause();
        idleSeconds(5);
        // Five seconds with the activity paused must not bring the station back; only resume does.
        assertFalse(PlayerManager.instance.isPlaying());
        main.resume();
        await(PlayerManager.instance::isPlaying);
    }

    @Test
    public void theVoiceAdPreloadedForAStationIsReleasedWhenAnotherStationStarts() throws Exception {
        DataSource ad = DataSource.toDataSource(ads.baseUrl() + "audio/ad.wav");
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects every media player created from here on, so the one loaded with the ad audio
        // can be found.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startStation();
        await(() -> players.stream().anyMatch(p -> ad.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.PREPARED));
        ShadowMediaPlayer first = players.stream().filter(p -> ad.equals(p.getDataSource())).findFirst().get();

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(directory.baseUrl() + "audio/1006.wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        StationBean next = new StationBean();
        next.setIdRadio(1006);
        next.setEId(1006);
        PlayerManager.instance.play(next, PlaySource.CHANNEL.name());
        // Starting station 1006 must bring the first ad player to END, the state of a released
        // player.
        await(() -> first.getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void afterThreeVoiceAdsTodayNoFourthIsRequested() throws Exception {
        SettingPre.INSTANCE.setCountTodayAudioGG(3);
        // With three voice ads counted today, 40 seconds of play must send no request to the ad
        // server and cause no pause.
        assertEquals("[]", playStationFor40Seconds().toString());
        assertTrue(pauses.isEmpty());
    }

    @Test
    public void theEntryAdShowsOnlyFromTheSecondLaunchOn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(entryAdShown());
        // Clearing the first-launch value between the launches makes the second one the launch of
        // a new process.
        newProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(entryAdShown());
    }

    @Test
    public void aPaidStoreShowsNeitherTheEntryAdNorAVoiceAd() throws Exception {
        StoreStandIn.setPaidForTest("monthly_vip", true);
        // The purchase query runs so the app reads the paid state before either launch.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        newProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(entryAdShown());
        assertEquals("[]", playStationFor40Seconds().toString());
    }
}
