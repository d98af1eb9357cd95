/*
 * Runs ChannelSearchFragment inside SearchHost, a small page implementing IMainSearch, against
 * NetTestBase's server. SearchHost builds a FrameLayout with a generated id, adds the search
 * fragment to it as a child once its view exists, and search stores the key before submitting it
 * to the fragment. The test submits a key with one channel hit and one with none, then checks the
 * result list and the empty tip.
 */
package com.fm.fragment;

import static com.fm.fragment.podcast.PodcastChannelInfoFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fm.act.FragmentStackTest;
import com.fm.net.NetTestBase;
import com.internet.radio.fm.podcast.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChannelSearchFragmentTest extends NetTestBase {

    /** The search page's part that the result tabs rely on. */
    public static class SearchHost extends FragmentStackTest.Page implements IMainSearch {
        /**
         * Created with the host and kept in a field, so the test can reach the fragment's view and
         * submit searches to it.
         */
        final ChannelSearchFragment channels = new ChannelSearchFragment();
        String key;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout box = new FrameLayout(inflater.getContext());
            // The child transaction adds the fragment by container id, so the box needs a real id.
            box.setId(View.generateViewId());
            return box;
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            // commitNow attaches the child at once; its view still appears asynchronously, hence
            // the waitFor in the test.
            getChildFragmentManager().beginTransaction().add(view.getId(), channels).commitNow();
        }

        /**
         * Child registration and re-search do nothing here; only the search key matters to these
         * tests.
         */
        @Override public void registeredChildFragment(BaseSearchResultFragment<?> child) {}
        @Override public void unRegisteredChildFragment(BaseSearchResultFragment<?> child) {}
        @Override public String getSearchKey() { return key; }
        @Override public void research() {}

        void search(String key) {
            // The key is stored first, so getSearchKey already returns it when the fragment
            // handles the submit.
            this.key = key;
            channels.onSearchBoxSubmit(key);
        }
    }

    private static String firstName(RecyclerView rv) {
        // Creates and binds a holder for position 0 by hand, so the name can be read without a
        // layout pass; it assumes view type 0 for that row.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tv_podcast_name)).getText().toString();
    }

    @Test
    public void aChannelSearchShowsItsHitsAndTheEmptyTipWhenNoneMatch() throws Exception {
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        SearchHost page = new SearchHost();
        host.startFragment(page);
        waitFor(() -> page.channels.getView() != null);
        RecyclerView rv = page.channels.getView().findViewById(R.id.rv_search_result);

        page.search("maps");
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The wait ends at the first hit; checking exactly one then confirms no further items.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Old Maps Hour", firstName(rv));
        assertEquals(View.VISIBLE, rv.getVisibility());

        page.search("zzz");
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        View empty = page.channels.getView().findViewById(R.id.tv_search_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no match the empty tip is shown and the list is made invisible rather than gone.
        assertEquals(View.INVISIBLE, rv.getVisibility());
    }
}
