/*
 * Checks jobs that reach MainActivity from outside its pages: a favourite reminder notification, a
 * shortcut intent, a country link through SplashActivity, the top-100 intent and SplashActivity's
 * floating window. Class setup starts a directory server and an ad server and names both in system
 * properties. Each test builds its activities through main(), which records them so tearDown can
 * destroy them and release the player delegate. playable registers media so a station's playback
 * can prepare, while playing, shown and handOver read the current station, the top-level fragment
 * and the activity SplashActivity started.
 */
package com.fm.act;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fm.StartApp;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.fragment.FMPlayFragment;
import com.fm.fragment.NavigationStationListFg;
import com.fm.fragment.Top100Fg;
import com.fm.manager.ShortcutJumpManager;
import com.fm.manager.billing.PurchaseManager;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.internet.radio.fm.podcast.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.AdServer;
import stubserver.DirectoryServer;

/** Jobs started from outside the pages: the favourite reminder, a home-screen shortcut, a country link, the floating window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class AppTriggersTest {
    private static DirectoryServer directory;
    private static AdServer ads;

    @BeforeClass
    public static void startServers() throws Exception {
        directory = new DirectoryServer().start(0);
        ads = new AdServer().start(0);
        System.setProperty("radio.server", directory.baseUrl());
        System.setProperty("adman.server", ads.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        directory.stop();
        ads.stop();
    }

    /**
     * Every MainActivity built by main(); tearDown takes each through pause, stop and destroy.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** Players and pages of one test do not reach into the next. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : mains) main.pause().stop().destroy();
        PlayerDelegateMgr.INSTANCE.release();
    }

    private ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(main);
        return main;
    }

    private static StationBean playable(long id) {
        // Registers a media entry for the station's audio address, baseUrl + "audio/" + id +
        // ".wav" (for id 1001, ".../audio/1001.wav"). The entry has a duration of 600000 ms and a
        // 10 ms preparation delay; without it the shadow player cannot prepare that data source.
        // Both station ids are set to id.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(directory.baseUrl() + "audio/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        StationBean s = new StationBean();
        s.setIdRadio(id);
        s.setEId(id);
        s.setName("Station " + id);
        return s;
    }

    private static boolean playing(long id) {
        // True only while the player runs and its current station has this eId, so another station
        // playing does not count.
        return PlayerManager.instance.isPlaying() && PlayerManager.instance.getCurrentStation().getEId() == id;
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> cls) {
        // Only the activity's own fragment manager is searched, not child managers; the first
        // instance found wins, and null means none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** The launcher activity started with intent; the activity it hands over to, or null. */
    private static Intent handOver(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void reminderAtItsClockTimePicksAFavouriteAndItsTapPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObjectBoxManager.INSTANCE.collectStation(playable(1001), "TEST", app);
        ActivityController<MainActivity> main = main(null);
        ObjectBoxManager.INSTANCE.setRecommendList(null);

        // Finds the next of the four reminder clock times after now. Each time is set on today's
        // date with seconds and milliseconds zeroed, moved to tomorrow if not later than now, and
        // the earliest is kept. At 13:00, the 8:20 and 12:30 slots move to tomorrow, so 18:10
        // today is chosen.
        long now = System.currentTimeMillis(), next = Long.MAX_VALUE;
        for (int[] hm : new int[][]{{8, 20}, {12, 30}, {18, 10}, {22, 10}}) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.set(Calendar.HOUR_OF_DAY, hm[0]);
            c.set(Calendar.MINUTE, hm[1]);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (c.getTimeInMillis() <= now) c.add(Calendar.DAY_OF_MONTH, 1);
            next = Math.min(next, c.getTimeInMillis());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The looper runs to one second before that time, when notification 1 must not exist yet,
        // and then one minute more, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next - now - 1000));
        assertNull(shadowOf(nm).getNotification(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        Notification reminder = shadowOf(nm).getNotification(1);
        // The PendingIntent is not fired; its saved intent is handed to the running activity as a
        // new intent, in place of the tap.
        main.newIntent(shadowOf(reminder.contentIntent).getSavedIntent());
        await(() -> playing(1001));
        assertTrue(shown(main.get(), FMPlayFragment.class) != null);
    }

    @Test
    public void shortcutIntentPlaysItsStation() throws Exception {
        // The shortcut's intent starts MainActivity directly, and playback of 1002 and the player
        // page must follow from it alone.
        Intent shortcut = ShortcutJumpManager.INSTANCE.createJumpIntent(RuntimeEnvironment.getApplication(), playable(1002));
        MainActivity main = main(shortcut).get();
        await(() -> playing(1002));
        assertTrue(shown(main, FMPlayFragment.class) != null);
    }

    @Test
    public void linkWithACountryOpensThatCountrysList() {
        // The country id travels as the string "52", yet the list fragment's argument is read with
        // getInt and must be 52.
        Intent link = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("country_id", "52").putExtra("country_name", "France");
        MainActivity main = main(handOver(link)).get();
        NavigationStationListFg list = shown(main, NavigationStationListFg.class);
        assertEquals(52, list.getArguments().getInt("country_id"));
    }

    @Test
    public void top100IntentShowsTheTopStations() throws Exception {
        MainActivity main = main(MainActivity.Companion.createTop100Intent(RuntimeEnvironment.getApplication())).get();
        RecyclerView list = shown(main, Top100Fg.class).getView().findViewById(R.id.rcv_station);
        // Passes once the station list's adapter holds exactly 30 rows; otherwise await fails
        // after its 300 rounds of about 20 ms each.
        await(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void floatingWindowIsRefusedWhileVipOrWithoutNetworkAndItsStationPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen is on top: the app is in the background.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.home", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent forWindow = new Intent(app, SplashActivity.class).putExtra(SplashActivity.EXTRA_FEATURE_WINDOW, true);

        // While VIP, SplashActivity hands over to MainActivity instead of showing the window; VIP
        // is turned off again before the next case.
        PurchaseManager.INSTANCE.setVipState(true, false);
        assertEquals(MainActivity.class.getName(), handOver(forWindow).getComponent().getClassName());
        PurchaseManager.INSTANCE.setVipState(false, false);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current mobile network info is kept so it can be put back after the disconnected
        // case.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(MainActivity.class.getName(), handOver(forWindow).getComponent().getClassName());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        // With neither VIP nor a lost network, SplashActivity starts nothing at once and shows the
        // floating window's root after three seconds of looper time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, forWindow).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.root_feature_window).getVisibility());

        // Media for stations 1001 to 1030 is registered because the test does not fix which
        // station the window lists first.
        for (long id = 1001; id <= 1030; id++) playable(id);
        TextView first = splash.findViewById(R.id.first_radio_name);
        await(() -> first.getText().length() > 0);
        splash.findViewById(R.id.first_radio_layout).performClick();
        // The click's started intent is fed to a new MainActivity, and the station that then plays
        // must carry the name the window showed.
        main(shadowOf(app).getNextStartedActivity());
        await(PlayerManager.instance::isPlaying);
        assertEquals(first.getText().toString(), PlayerManager.instance.getCurrentStation().getName());
    }
}
