/*
 * Feeds six searches to one SearchHistoryWidget and checks the list stored in SettingPre. It then
 * builds a second widget and binds the first row of its adapter by hand to see what a new search
 * page shows.
 */
package com.fm.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.adapter.SearchHistoryAdapter;
import com.fm.util.SettingPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Search history: each search is stored newest first and a new search page shows the stored list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class SearchHistoryWidgetTest {

    @Test
    public void searchesAreStoredAndShownNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        SearchHistoryWidget first = new SearchHistoryWidget(new RecyclerView(app), LayoutInflater.from(app));
        for (String q : Arrays.asList("jazz", "rock", "news", "talk", "pop", "blues")) first.onSearched(q);
        // Six searches keep only five, newest first; jazz, the oldest, is dropped.
        assertEquals(Arrays.asList("blues", "pop", "talk", "news", "rock"), SettingPre.INSTANCE.getHistoryOfSearch());

        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new LinearLayoutManager(app));
        // A new widget reads the stored history, so its adapter already holds the list.
        SearchHistoryAdapter adapter = new SearchHistoryWidget(rv, LayoutInflater.from(app)).getHistoryAdapter();
        // The holder is created and bound directly, without a layout pass; position 0 is the
        // newest search.
        SearchHistoryAdapter.HistoryVH row = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(5, adapter.getItemCount());
        assertEquals("blues", row.getTvKey().getText().toString());
    }
}
