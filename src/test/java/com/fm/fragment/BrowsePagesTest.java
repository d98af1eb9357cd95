/*
 * Opens the browse pages (genre, country, country station list, top 100, languages) on
 * FragmentStackTest's host activity against a DirectoryServer named by the "radio.server"
 * property. Network replies arrive on other threads while Robolectric's main looper is paused, so
 * waitFor and scrollToEnd alternate sleeping with idling that looper. directoryWithCopies writes
 * an enlarged copy of the shared data so a list spans more than one page. The tests check paging
 * to the list tail, the country asset fallback, keeping loaded stations when a later page fails,
 * show records from a recycled row, and the retry view.
 */
package com.fm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.act.FragmentStackTest;
import com.fm.bean.TopicsBean;
import com.fm.fragment.podcast.PodcastChannelInfoFragmentTest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.internet.radio.fm.podcast.R;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.DirectoryServer;

/** The browse pages opened on the fragment stack's small host, against the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class BrowsePagesTest {
    /**
     * Null until startServer runs, which is why stopServer checks it before stopping.
     */
    private DirectoryServer server;

    private void startServer(DirectoryServer s) throws Exception {
        server = s.start(0);
        System.setProperty("radio.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty("radio.server");
    }

    private static View open(BaseSupportFragment page) {
        // Each call builds a new host activity; idling the main looper runs the fragment
        // transaction so the page's view exists when it is returned.
        Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get().startFragment(page);
        ShadowLooper.idleMainLooper();
        return page.getView();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each also running main-thread work; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The directory stand-in with count copies of the first item of kind, each with the next id of idKey from firstId on, changed by mark. */
    public static DirectoryServer directoryWithCopies(String kind, String idKey, int firstId, int count, BiConsumer<JsonObject, Integer> mark) throws Exception {
        // Path is relative to the working directory the tests run in.
        JsonObject data = new JsonParser().parse(new FileReader("stubs/stubserver/directory.json")).getAsJsonObject();
        JsonArray items = data.getAsJsonArray(kind);
        JsonObject model = items.get(0).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            // A deep copy per item, so each mark changes only its own copy and not the model or
            // earlier copies.
            JsonObject copy = model.deepCopy();
            // For example, firstId 5000 and count 95 give ids 5000 through 5094.
            copy.addProperty(idKey, firstId + i);
            mark.accept(copy, i);
            items.add(copy);
        }
        // The file is a temporary one removed when the JVM exits; the returned server is not
        // started yet.
        File file = File.createTempFile("directory", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return new DirectoryServer(file);
    }

    public static void scrollToEnd(RecyclerView rv) throws InterruptedException {
        // Smooth scrolling animates over time, so the loop below advances the clock until the
        // scroll settles.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Parsed as (i < 100 and not idle) or i == 0, so it runs at least one round even if the
        // scroll has not started yet, and at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || i == 0; i++) {
            ShadowLooper.idleMainLooper();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void genrePageLoadsItsStationsAndPagesToTheEndOnScroll() throws Exception {
        // 95 more "Indie Pop" stations than the shared data: 98 in all, a page of 90 then one of 8.
        startServer(directoryWithCopies("stations", "radio_id", 5000, 95, (s, i) -> s.addProperty("name", "Indie " + i)));

        TopicsBean.ResultBean.TopCategoriesBean pop = new Gson().fromJson(
                "{\"category_id\":101,\"category_name\":\"Pop\"}", TopicsBean.ResultBean.TopCategoriesBean.class);
        View root = open(SecondGenreFg.Companion.newInstance(pop));
        ViewPager pager = root.findViewById(R.id.vp_second_genre_fg);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // The first tab is the "Indie Pop" subcategory whose stations were copied.
        assertEquals("Indie Pop", pager.getAdapter().getPageTitle(0));

        waitFor(() -> pager.findViewById(R.id.rcv_station) != null);
        RecyclerView list = pager.findViewById(R.id.rcv_station);
        // The first page holds 90 stations.
        waitFor(() -> list.getAdapter().getItemCount() == 90);
        assertEquals(View.VISIBLE, list.getVisibility());

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 98);
        // The second scroll reaches the new end; with all 98 loaded the list shows its tail view.
        scrollToEnd(list);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.list_tail_end).getVisibility());
    }

    @Test
    public void countryListFallsBackToTheAssetWhenTheServerIsDown() throws Exception {
        // Started only to set the property; stopping it leaves the page pointing at an address
        // that refuses requests.
        startServer(new DirectoryServer());
        server.stop();
        View root = open(AddressPickFg.Companion.newInstance(34, AddressPickFg.SOURCE_CHANGE_COUNTRY, false, true));
        RecyclerView list = root.findViewById(R.id.rv_country);
        // The three entries come from the bundled asset, since the server call fails.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void countryListKeepsItsStationsWhenTheNextPageFails() throws Exception {
        // 95 more stations of country 34: a first page of 90.
        startServer(directoryWithCopies("stations", "radio_id", 5000, 95, (s, i) -> s.addProperty("country_id", 34)));
        View root = open(NavigationStationListFg.Companion.newInstance(34, null, "Country", "Spain"));
        RecyclerView list = root.findViewById(R.id.rcv_station);
        waitFor(() -> list.getAdapter().getItemCount() == 90);

        // Stopped after the first page, so only the next-page request fails.
        server.stop();
        scrollToEnd(list);
        // Gives the failed request about half a second of rounds to come back and be handled on
        // the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The 90 stations already shown stay, and the list stays visible.
        assertEquals(90, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aRecycledTop100RowCountsEachStationItShows() throws Exception {
        startServer(new DirectoryServer());
        RecyclerView list = open(new Top100Fg()).findViewById(R.id.rcv_station);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        // The helper returns the show records with this event name for one row bound to two
        // stations; two distinct records show the recycled row reports its second station rather
        // than repeating the first.
        List<String> shown = PodcastChannelInfoFragmentTest.recordsOfOneRowShowingTwoItems(list, "/APP/STATION_SHOW");
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.get(1), !shown.get(0).equals(shown.get(1)));
    }

    @Test
    public void top100ShowsRetryWhenTheServerIsDownAndRetryLoadsIt() throws Exception {
        retryThenLoad(new Top100Fg(), R.id.rcv_station, 30);
    }

    @Test
    public void languagesShowRetryWhenTheServerIsDownAndRetryLoadsThem() throws Exception {
        retryThenLoad(LanguageBrowserFragment.Companion.newInstance(false, true), R.id.rv_language, 3);
    }

    /** Opens page while the server is down: its retry shows, and once the server is back retry lists count items. */
    private void retryThenLoad(BaseSupportFragment page, int listId, int count) throws Exception {
        startServer(new DirectoryServer());
        // The port is kept so the server can be restarted at the same address that the property
        // already names.
        int port = server.port();
        server.stop();
        // Opened while nothing listens on the port, so the page's first load fails and shows
        // retry.
        View root = open(page);
        RecyclerView list = root.findViewById(listId);
        View retry = root.findViewById(R.id.tv_reload);
        waitFor(retry::isShown);

        // Restarted on the same port, so the page's stored address reaches it without changing the
        // property.
        server = new DirectoryServer().start(port);
        retry.performClick();
        // Only after the retry click does the list fill with count items and become visible.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
