/*
 * Opens the radio pages of a set-up MainActivity against a DirectoryServer and an AdServer. It
 * covers the home feed, the full-screen player, station search, the search tab, the row menu and
 * random radio. Both servers start on free ports, and their addresses go into system properties
 * before the activity is built. Station audio is faked by registering ShadowMediaPlayer media for
 * each station's audio URL, and the After method releases the shared player so the next test
 * starts with no station playing. The static await helper holds each step until its condition is
 * true.
 */
package com.fm.fragment;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.fm.StartApp;
import com.fm.act.MainActivity;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.intent.IntentHelper;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.fm.player.PlaySource;
import com.fm.util.CountryUtilKt;
import com.internet.radio.fm.podcast.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AdServer;
import stubserver.DirectoryServer;

/** The radio pages opened in the started app (MainActivity) against the directory and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostedApplication.class)
public class RadioPagesTest {
    private DirectoryServer directory;
    private AdServer ads;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks any free port; both servers must be running before MainActivity is built.
        directory = new DirectoryServer().start(0);
        ads = new AdServer().start(0);
        System.setProperty("radio.server", directory.baseUrl());
        // Set together with the directory address so the app is built against these two servers.
        System.setProperty("adman.server", ads.baseUrl());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The player is reached through singletons rather than through the activity, so it is
        // released after each test.
        PlayerDelegateMgr.INSTANCE.release();
        directory.stop();
        ads.stop();
    }

    /**
     * Registers a 600000 ms media entry with a 10 ms preparation delay for the station's audio URL
     * on the directory server; ShadowMediaPlayer can only prepare sources registered this way.
     */
    private void playable(long radioId) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(directory.baseUrl() + "audio/" + radioId + ".wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    /** The first row of a station list on screen: rows with the row menu (feedback) button. */
    private static View stationRow(RecyclerView list) {
        // Children without the feedback button are skipped, so the result is the first laid-out
        // station row, or null while there is none.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_feedback) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeFeedShowsRecommendedStationsATapPlaysAndThePlayerPageShowsIt() throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_recommended);
        // The directory's feed holds 24 items; scrolling to position 23, the last one, brings
        // station rows into view.
        await(() -> list.getAdapter().getItemCount() == 24);
        list.scrollToPosition(23);
        await(() -> stationRow(list) != null);
        // The count the page records when it leaves is that of the rows on screen.
        assertEquals(list.getChildCount(), CountryUtilKt.getCountOfVisibleItem((LinearLayoutManager) list.getLayoutManager()));
        View row = stationRow(list);
        // Ids 1001 to 1030 are all registered so that whichever station the tapped row holds can
        // prepare.
        for (long id = 1001; id <= 1030; id++) playable(id);
        row.performClick();
        await(PlayerManager.instance::isPlaying);
        String name = ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
        // The tapped row's name must match the player's current station.
        assertEquals(name, PlayerManager.instance.getCurrentStation().getName());

        // The full-screen player page shows the playing station.
        main.showFMPlayFragment();
        await(() -> main.findViewById(R.id.tv_name_playing) != null);
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_name_playing)).getText().toString());

        // Back, while unpaid, shows the exit ad; the page leaves when the ad closes.
        main.onBackPressed();
        await(() -> main.findViewById(R.id.tv_name_playing) == null);
    }

    @Test
    public void thePlayerPageCollectsTheStationNowPlaying() throws Exception {
        StationBean first = station(1001), second = station(1002);
        // Only the second station is collected before the page opens.
        ObjectBoxManager.INSTANCE.collectStation(second, "TEST", main);
        PlayerManager.instance.play(first, PlaySource.CHANNEL.name());
        main.showFMPlayFragment();
        await(() -> main.findViewById(R.id.tv_name_playing) != null);
        // Switches to the second station while the page is open; the wait makes sure the page
        // shows it before the button is pressed.
        PlayerManager.instance.play(second, PlaySource.CHANNEL.name());
        await(() -> ((TextView) main.findViewById(R.id.tv_name_playing)).getText().toString().equals("Station 1002"));

        // The collect button acts on the station now playing: the second one, already collected,
        // is removed, and the first, shown when the page opened, stays uncollected.
        main.findViewById(R.id.iv_collection).performClick();
        assertFalse(ObjectBoxManager.INSTANCE.isStationCollected(1002L));
        assertFalse(ObjectBoxManager.INSTANCE.isStationCollected(1001L));
    }

    /**
     * Sets both idRadio and eId to the same id and registers the audio, so the station can be
     * played directly.
     */
    private StationBean station(long id) {
        playable(id);
        StationBean s = new StationBean();
        s.setIdRadio(id);
        s.setEId(id);
        s.setName("Station " + id);
        return s;
    }

    @Test
    public void stationSearchFromTheHomeShortcutShowsHitsAndTheEmptyTip() throws Exception {
        await(() -> main.findViewById(R.id.tv_search) != null);
        main.findViewById(R.id.tv_search).performClick();
        await(() -> main.findViewById(R.id.sv_search_box) != null);
        SearchView box = main.findViewById(R.id.sv_search_box);

        // Submitting "jazz" runs the search; the directory answers with three hits.
        box.setQuery("jazz", true);
        await(() -> main.findViewById(R.id.rv_search_result) != null);
        RecyclerView results = main.findViewById(R.id.rv_search_result);
        await(() -> stationRow(results) != null);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("Blue Lantern Jazz", ((TextView) stationRow(results).findViewById(R.id.tv_item_name)).getText().toString());

        // The same result list is reused, so a query with no hits must empty its adapter and show
        // the empty tip.
        box.setQuery("zzz", true);
        await(() -> main.findViewById(R.id.tv_search_empty) != null && main.findViewById(R.id.tv_search_empty).isShown());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void theSearchTabKeepsItsCountryAndLanguageRowsWhenThePodcastGenresDoNotLoad() throws Exception {
        // With the directory stopped, nothing can load from the server, yet the three rows checked
        // below must still appear.
        directory.stop();
        main.findViewById(R.id.search_bottom_tab).performClick();
        RecyclerView suggestions = main.findViewById(R.id.rv_suggest);
        List<String> titles = new ArrayList<>();
        await(() -> {
            // Cleared on each poll so titles reflects only the latest layout; a row without a
            // tv_name adds null, which makes the comparison below fail.
            titles.clear();
            for (int i = 0; i < suggestions.getChildCount(); i++) {
                TextView title = suggestions.getChildAt(i).findViewById(R.id.tv_name);
                titles.add(title == null ? null : title.getText().toString());
            }
            return titles.contains("Search by language");
        });
        // Exact order and count: no row beyond these three.
        assertEquals(List.of("Recommended", "Search by country", "Search by language"), titles);
    }

    @Test
    public void theRowMenuReportsAStationToTheServerAndSharesIt() throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_recommended);
        await(() -> list.getAdapter().getItemCount() == 24);
        list.scrollToPosition(23);
        await(() -> stationRow(list) != null);
        View row = stationRow(list);
        String name = ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();

        // The report item must make the server record a play report, and the app must show the
        // thanks toast.
        row.findViewById(R.id.tv_feedback).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_report).performClick();
        await(() -> "Thanks, we will check it".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(directory.reports().stream().anyMatch(r -> r.path.equals("fm/play_report")));

        row.findViewById(R.id.tv_feedback).performClick();
        // Share opens a chooser whose wrapped intent carries the station name in its text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // read it after the wait.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertTrue(((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(name));
    }

    @Test
    public void randomRadioPlaysAStationOfThePickedTopicsAndNextPlaysAnother() throws Exception {
        for (long id = 1001; id <= 1030; id++) playable(id);
        IntentHelper.INSTANCE.startRandomFg(main);
        // The topic list must hold more than one item before Done is pressed.
        await(() -> main.findViewById(R.id.rv_random_topic) != null
                && ((RecyclerView) main.findViewById(R.id.rv_random_topic)).getAdapter().getItemCount() > 1);
        main.findViewById(R.id.tv_random_done).performClick();
        await(PlayerManager.instance::isPlaying);
        String first = PlayerManager.instance.getCurrentStation().getName();

        main.findViewById(R.id.iv_next_one).performClick();
        // The next button must change the playing station, checked by name.
        await(() -> PlayerManager.instance.isPlaying() && !first.equals(PlayerManager.instance.getCurrentStation().getName()));
    }
}
