package com.fm.fragment.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fm.act.FragmentStackTest;
import com.fm.fragment.BrowsePagesTest;
import com.fm.net.NetTestBase;
import com.internet.radio.fm.podcast.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class PodcastChannelInfoFragmentTest extends NetTestBase {

    /**
     * Polls the same way as MePagesTest's helper, up to 200 rounds of a 20 ms sleep and 100 ms of
     * looper time, but does not assert at the end, so callers check the result themselves.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Reads the names by binding each adapter position into a new holder of view type 0 instead of
     * reading laid-out children, so rows off screen are included; with no adapter the list is
     * empty.
     */
    private static List<String> names(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_episode);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_name_episode)).getText().toString());
        }
        return out;
    }

    /** Channel 4001's page on the fragment stack's host, once episodes are listed. */
    private static View openChannel(int episodes) throws InterruptedException {
        // A fresh host activity for each call; the page is started on its fragment stack.
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        PodcastChannelInfoFragment page = PodcastChannelInfoFragment.Companion.newInstance(4001, "TOP_CHANNEL");
        host.startFragment(page);
        // Waits for the exact episode count; the view is returned even if that count was never
        // reached, leaving the caller's assertions to fail.
        waitFor(() -> page.getView() != null && episodes(page.getView()) == episodes);
        return page.getView();
    }

    /**
     * Zero until the page has set an adapter.
     */
    private static int episodes(View root) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(R.id.rv_episode)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void theChannelLoadsAndTheSortToggleReversesItsEpisodesOrRevertsWithATip() throws Exception {
        View root = openChannel(4);
        assertEquals("Circuit Notes", ((TextView) root.findViewById(R.id.channel_title)).getText().toString());
        assertEquals("4", ((TextView) root.findViewById(R.id.episode_count)).getText().toString());
        List<String> newestFirst = names(root);
        assertEquals(Arrays.asList("Tiny Speakers", "Batteries Explained", "Clocks Inside Chips", "The Humble Resistor"), newestFirst);

        // Each toggle goes to the server; the wait ends when the other end of the list comes
        // first.
        root.findViewById(R.id.change_order).performClick();
        waitFor(() -> names(root).get(0).equals("The Humble Resistor"));
        List<String> oldestFirst = new ArrayList<>(newestFirst);
        java.util.Collections.reverse(oldestFirst);
        assertEquals(oldestFirst, names(root));

        // The port is kept so the server can restart at the same base URL the app already uses.
        int port = server.port();
        server.stop();
        // With the server down, the toggle fails: a tip toast shows and the oldest-first order
        // stays.
        root.findViewById(R.id.change_order).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot change the order now", ShadowToast.getTextOfLatestToast());
        assertEquals(oldestFirst, names(root));

        server.start(port);
        root.findViewById(R.id.change_order).performClick();
        waitFor(() -> names(root).get(0).equals("Tiny Speakers"));
        assertEquals(newestFirst, names(root));
    }

    @Test
    public void aChannelThatDoesNotLoadShowsLoadingThenRetryAndRetryLoadsIt() throws Exception {
        int port = server.port();
        server.stop();
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        PodcastChannelInfoFragment page = PodcastChannelInfoFragment.Companion.newInstance(4001, "TOP_CHANNEL");
        host.startFragment(page);
        // Runs the start transaction now, so the view exists and its first, loading state can be
        // read before any network result.
        host.getSupportFragmentManager().executePendingTransactions();
        View root = page.getView();
        assertTrue(root.findViewById(R.id.pb_reload_loading).isShown());
        assertTrue(!root.findViewById(R.id.tv_reload).isShown());

        // The wait ends once a "bbase" log mentions ALL_FAILED; from then on the retry text must
        // be shown.
        waitFor(() -> ShadowLog.getLogsForTag("bbase").stream().anyMatch(l -> l.msg.contains("ALL_FAILED")));
        assertTrue(root.findViewById(R.id.tv_reload).isShown());
        server.start(port);
        root.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> episodes(root) == 4);
        assertEquals(4, episodes(root));
    }

    @Test
    public void anEpisodeWithoutANameIsListedWithAnEmptyName() throws Exception {
        server.stop();
        // One episode is added at id 6000 with episode_name removed, so together with the
        // channel's four the page lists five.
        server = BrowsePagesTest.directoryWithCopies("episodes", "episode_id", 6000, 1, (e, i) -> e.remove("episode_name")).start(0);
        System.setProperty("radio.server", server.baseUrl());
        assertTrue(names(openChannel(5)).contains(""));
    }

    @Test
    public void aRowViewShownForOverASecondCountsEachEpisodeItShows() throws Exception {
        // Two records are expected, one per item, and they must differ, so each episode is counted
        // separately.
        List<String> shown = recordsOfOneRowShowingTwoItems(openChannel(4).findViewById(R.id.rv_episode), "/APP/PODCAST/EPISODES_SHOW");
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.get(1), !shown.get(0).equals(shown.get(1)));
    }

    /** The usage records of event after one row view of rv shows its first item, then its second, for over a second each. */
    public static List<String> recordsOfOneRowShowingTwoItems(RecyclerView rv, String event) throws InterruptedException {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // One holder is rebound to positions 0 and 1, so the same row view shows two items in
        // turn; each stays attached for 1100 ms, just over a second, before it is detached.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
        for (int position = 0; position < 2; position++) {
            adapter.bindViewHolder(row, position);
            adapter.onViewAttachedToWindow(row);
            Thread.sleep(1100);
            adapter.onViewDetachedFromWindow(row);
        }
        List<String> shown = new ArrayList<>();
        // Gathers every "bbase" log containing the event, including any logged earlier in the same
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bbase")) {
            if (item.msg.contains(event)) shown.add(item.msg);
        }
        return shown;
    }

    @Test
    public void scrollingToTheEndAddsTheChannelsNextEpisodes() throws Exception {
        // 95 more episodes of channel 4001: a first page of 90, then one of 9.
        server.stop();
        // 95 copies plus the channel's own four give 99 episodes in all.
        server = BrowsePagesTest.directoryWithCopies("episodes", "episode_id", 6000, 95, (e, i) -> { }).start(0);
        System.setProperty("radio.server", server.baseUrl());
        // The first page fills at 90, and scrolling to the end must load the remaining nine.
        View root = openChannel(90);
        BrowsePagesTest.scrollToEnd(root.findViewById(R.id.rv_episode));
        waitFor(() -> episodes(root) == 99);
        assertEquals(99, episodes(root));
    }
}
