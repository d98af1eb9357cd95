/*
 * Runs the station list against a local DirectoryServer whose address reaches the app through the
 * "radio.server" system property. RecommendDataMgr loads the recommended stations, and the tests
 * feed them into SimpleStationRcvAdapter or EpisodeSimpleStationRcvAdapter. They lay out a
 * RecyclerView by hand, then check which rows hold ads, how billing state removes those ads, and
 * what a tap on a row plays and records. setUp and tearDown reset the shared singletons (recommend
 * cache, billing, player) so one test's state cannot leak into the next.
 */
package com.fm.adapter;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.act.FragmentStackTest;
import com.fm.bean.StationBean;
import com.fm.config.AdSpaces;
import com.fm.db.ObjectBoxManager;
import com.fm.db.entity.BaseStation;
import com.fm.db.entity.RecentPlayEpisodeEntity;
import com.fm.manager.RecommendDataMgr;
import com.fm.manager.billing.BillingHelper;
import com.fm.net.RequestResultBean;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.fm.player.PlaySource;
import com.fm.stub.billing.StoreStandIn;
import com.internet.radio.fm.podcast.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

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

/** The recommended stations from the directory stand-in in the app's station list: ad rows, taps that play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class StationListTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; some tests also stop it early to make
     * the next network call fail.
     */
    private DirectoryServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then carries that port, so the property
        // must be set after start.
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
        // The play path in the tap test reads and writes ObjectBox, so the store must be
        // initialised before any test touches it.
        ObjectBoxManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Clears any recommended list cached by an earlier test, so the first load in each test
        // really goes to the server.
        RecommendDataMgr.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        // Marks the store unpaid again and then re-queries purchases, so BillingHelper drops a
        // paid state set by the ad test; without the query the helper would keep showing no ads in
        // later tests.
        StoreStandIn.setPaidForTest("monthly_vip", false);
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        // Stops any playback started by the tap test before the next test builds its own player
        // state.
        PlayerDelegateMgr.INSTANCE.release();
        RecommendDataMgr.INSTANCE.reset();
        server.stop();
        System.clearProperty("radio.server");
    }

    /**
     * Collects the single callback result into a list, waits until it arrives, and returns it;
     * get(0) assumes at least one result came in before await returned.
     */
    private RequestResultBean<? extends List<? extends StationBean>> load() throws InterruptedException {
        List<RequestResultBean<? extends List<? extends StationBean>>> got = new ArrayList<>();
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE rather
        // than null.
        RecommendDataMgr.INSTANCE.loadData(r -> { got.add(r); return Unit.INSTANCE; });
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /**
     * Measures and lays out the list at 1080 by 100000 pixels, tall enough that every row of these
     * short lists is laid out as a child; adRows and findViewHolderForAdapterPosition only see
     * rows that were laid out.
     */
    private static RecyclerView show(FragmentStackTest.Host host, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    /** Positions of the rows that show an ad. */
    private static List<Integer> adRows(RecyclerView rv) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View container = rv.getChildAt(i).findViewById(R.id.ad_view_container);
            // A row counts as an ad only when its container is visible and already holds a view,
            // so an empty or hidden ad slot is not counted.
            if (container != null && container.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) container).getChildCount() > 0) {
                // Records the adapter position rather than the child index, so the positions can
                // be compared with the adapter's own layout of stations and ads.
                rows.add(rv.getChildAdapterPosition(rv.getChildAt(i)));
            }
        }
        return rows;
    }

    @Test
    public void recommendedStationsLoadOnceAndComeFromTheCacheUntilReset() throws Exception {
        // The first load hits the server and returns the 20 recommended stations.
        RequestResultBean<? extends List<? extends StationBean>> first = load();
        assertTrue(first.isSuccessfull());
        assertEquals(20, first.getData().size());

        // With the server stopped, any real fetch would fail, so an equal result from the second
        // load shows it came from the cache.
        server.stop();
        assertEquals(first, load());

        RecommendDataMgr.INSTANCE.reset();
        // After reset the cache is empty and the server is down, so the load now reports failure.
        assertTrue(!load().isSuccessfull());
    }

    @Test
    public void everyEighthRowIsAnAdWhileUnpaidAndNoneOnceTheStoreSaysPaid() throws Exception {
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        SimpleStationRcvAdapter<StationBean> adapter = new SimpleStationRcvAdapter<>(host, AdSpaces.stationList.spaceId(), PlaySource.FAVORITE_LIST);
        adapter.setStationList(new ArrayList<>(load().getData()));
        assertEquals(22, adapter.getItemCount());
        assertEquals(List.of(7, 15), adRows(show(host, adapter)));

        StoreStandIn.setPaidForTest("monthly_vip", true);
        // The re-query pushes the new paid state into BillingHelper; a fresh layout of the same
        // adapter then shows no filled ad rows.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        assertEquals(List.of(), adRows(show(host, adapter)));
    }

    @Test
    public void fifteenStationsOrEpisodesShowTheLastOneAfterTwoAdRows() throws Exception {
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        SimpleStationRcvAdapter<StationBean> stations = new SimpleStationRcvAdapter<>(host, AdSpaces.stationList.spaceId(), PlaySource.FAVORITE_LIST);
        stations.setStationList(new ArrayList<>(load().getData().subList(0, 15)));
        assertEquals(17, stations.getItemCount());
        RecyclerView rv = show(host, stations);
        assertEquals(List.of(7, 15), adRows(rv));
        assertEquals(stations.getStationList().get(14).getName(), lastRowName(rv));

        EpisodeSimpleStationRcvAdapter<RecentPlayEpisodeEntity> episodes =
                new EpisodeSimpleStationRcvAdapter<>(host, AdSpaces.stationList.spaceId(), PlaySource.RECENT_PLAY_LIST);
        List<RecentPlayEpisodeEntity> recent = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // Only the episode name is set, since that is all the last row's name view is checked
            // against.
            recent.add(new RecentPlayEpisodeEntity());
            recent.get(i).setEpisode_name("Episode " + i);
        }
        episodes.setStationList(recent);
        assertEquals(17, episodes.getItemCount());
        assertEquals("Episode 14", lastRowName(show(host, episodes)));
    }

    private static String lastRowName(RecyclerView rv) {
        // Takes the holder of the last adapter position; it is null, and this line throws, if that
        // row was not laid out.
        View row = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        return ((TextView) row.findViewById(R.id.tv_name_simple_station)).getText().toString();
    }

    @Test
    public void tappingAStationRowPlaysItAndKeepsItAsRecent() throws Exception {
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        SimpleStationRcvAdapter<StationBean> adapter = new SimpleStationRcvAdapter<>(host, AdSpaces.stationList.spaceId(), PlaySource.FAVORITE_LIST);
        adapter.setStationList(new ArrayList<>(load().getData()));
        // Index 8 is the ninth station; the ad at row 7 shifts every later station down one row,
        // so it sits at adapter position 9.
        StationBean ninth = adapter.getStationList().get(8);
        // Registers this URL with Robolectric's media player shadow, 600000 ms long with a 10 ms
        // prepare delay, so the player can prepare and start it; the URL must be exactly the one
        // the app builds for the station.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + ninth.getIdRadio() + ".wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 10));
        RecyclerView rv = show(host, adapter);

        // Adapter row 9 is the ninth station: row 7 is an ad.
        rv.findViewHolderForAdapterPosition(9).itemView.performClick();
        // Playback starts asynchronously after the click, so the test waits for isPlaying before
        // checking the current and last played station.
        await(PlayerManager.instance::isPlaying);
        assertEquals(ninth, PlayerManager.instance.getCurrentStation());
        assertEquals(ninth.getIdRadio(), ((BaseStation) ObjectBoxManager.INSTANCE.getLastPlayedStation()).getIdRadio());
    }
}
