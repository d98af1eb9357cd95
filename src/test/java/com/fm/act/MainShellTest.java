/*
 * Runs MainActivity in the hosted application and checks how its shell joins pages. The bottom
 * tabs switch MainFragment's child pages and set the status-bar colour, and a drawer row opens its
 * page and closes the drawer. Back presses pop to the root, ask for a second press, or send the
 * app home while a station plays. Each test gets its own directory server and MainActivity from
 * setUp. tearDown destroys every activity built through open() and resets the player and check
 * singletons before stopping the server.
 */
package com.fm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.fm.StartApp;
import com.fm.bean.StationBean;
import com.fm.fragment.BottomSearchFg;
import com.fm.fragment.FavoriteFg;
import com.fm.fragment.HomeFragment;
import com.fm.fragment.MainFragment;
import com.fm.fragment.MeFragment;
import com.fm.fragment.SettingFg;
import com.fm.fragment.podcast.PodcastRecommendFragment;
import com.fm.manager.FMPlayCheckMgr;
import com.fm.player.PlaySource;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.internet.radio.fm.podcast.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.DirectoryServer;

/** The main shell as the app joins it: bottom tabs (and the Me page's status-bar colour), the drawer, back/exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class MainShellTest {
    private DirectoryServer directory;
    /**
     * Every controller built by open(), so tearDown can destroy each one.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        directory = new DirectoryServer().start(0);
        System.setProperty("radio.server", directory.baseUrl());
        main = open();
        idle(100);
    }

    /** The app's singletons outlive this class, so they are put back at rest. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
        FMPlayCheckMgr.Companion.getIns().destroy();
        PlayerManager.instance.stop("BY_USER");
        PlayerDelegateMgr.INSTANCE.release();
        directory.stop();
        System.clearProperty("radio.server");
    }

    private MainActivity open() {
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws frames for a second, so the drawer's slide (run from draw) ends. */
    private void frames() {
        // A 480×800 bitmap serves as the draw target; 60 rounds of 16 ms give about one second of
        // looper time, with a draw after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idle(16);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The one tab page of MainFragment that is shown. */
    private Fragment shownTab() {
        Fragment shown = null;
        // Only MainFragment's own child manager is searched; more than one visible page fails at
        // once, and none gives null.
        for (Fragment f : ((Fragment) main.getMainFragment()).getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void bottomTabsShowTheirPages() {
        assertTrue(main.getMainFragment() instanceof MainFragment);
        assertTrue(shownTab() instanceof HomeFragment);
        // The tabs are clicked in this order, with the expected page at the same index, ending
        // back on the FM tab. After Me the status bar must take me_fragment_bk, and once FM is
        // shown again it must be white.
        int[] tabs = {R.id.podcast_bottom_tab, R.id.search_bottom_tab, R.id.me_bottom_tab, R.id.fm_bottom_tab};
        Class<?>[] pages = {PodcastRecommendFragment.class, BottomSearchFg.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(100);
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shownTab()));
            if (pages[i] == MeFragment.class) {
                assertEquals(main.getResources().getColor(R.color.me_fragment_bk), main.getWindow().getStatusBarColor());
            }
        }
        assertEquals(Color.WHITE, main.getWindow().getStatusBarColor());
    }

    @Test
    public void drawerRowOpensItsPage() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.openDrawer();
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Child 1 of the DrawerLayout is the drawer panel, after the content at child 0.
        drawer.getChildAt(1).findViewById(R.id.ll_favorite).performClick();
        frames();
        assertTrue(main.getTopParentFragment() instanceof FavoriteFg);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backPopsToRootThenNeedsTwoPressesOrGoesHomeWhilePlaying() throws Exception {
        View drawer = ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        // The rows are clicked without opening the drawer; favourites and then settings are
        // opened, yet one back press must return to the main fragment.
        drawer.findViewById(R.id.ll_favorite).performClick();
        idle(500);
        drawer.findViewById(R.id.ll_settings).performClick();
        idle(500);
        assertTrue(main.getTopParentFragment() instanceof SettingFg);
        main.onBackPressed();
        idle(500);
        assertSame(main.getMainFragment(), main.getTopParentFragment());

        // At the root the first press only shows the toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        // After the wait, this press counts as a first press again.
        assertFalse(main.isFinishing());
        main.onBackPressed(); // while unpaid the exit ad shows; the app finishes when it closes
        idle(100);
        assertTrue(main.isFinishing());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(directory.baseUrl() + "audio/1005.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 10));
        StationBean station = new StationBean();
        station.setIdRadio(1005);
        station.setEId(1005);
        MainActivity playing = open();
        PlayerManager.instance.play(station, PlaySource.CHANNEL.name());
        // Polls for up to 100 rounds of 20 ms real sleep and 20 ms looper time.
        for (int i = 0; i < 100 && !PlayerManager.instance.isPlaying(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(PlayerManager.instance.isPlaying());
        playing.onBackPressed();
        // While a station plays, back starts the home screen and leaves the activity running
        // instead of finishing it.
        Intent home = shadowOf(playing).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(playing.isFinishing());
    }
}
