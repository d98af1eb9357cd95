/*
 * Tests podcast requesters against the directory server: the detail and ascending episode list of
 * podcast 4001, and paging the top podcasts through RequestDelegate. delegate() wires the head and
 * more listeners so that each success adds its page to a shared list, and awaitSize waits for that
 * list while idling the main looper. With a page size of two, the top list's three entries arrive
 * as a page of two and then one. The second paging test delays its first more request past a
 * refresh, to check that later paging still works.
 */
package com.fm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.bean.podcast.PodcastBean;
import com.fm.bean.podcast.PodcastDetailBean;
import com.fm.manager.HeadRequestListener;
import com.fm.manager.MoreRequestListener;
import com.fm.manager.RequestDelegate;
import com.fm.net.podcast.EpisodeListRequester;
import com.fm.net.podcast.PodcastDetailRequester;
import com.fm.net.podcast.PodcastPageListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Test;

public class PodcastRequestersTest extends NetTestBase {

    @Test
    public void detailAndEpisodesOfAPodcast() {
        // request() returns its result directly on the test thread.
        RequestResultBean<? extends PodcastDetailBean> detail = new PodcastDetailRequester(4001).request();
        assertTrue(detail.isSuccessfull());
        assertEquals("Circuit Notes", detail.getData().getPodcast_name());
        assertEquals(4, detail.getData().getEpisode_count());

        EpisodeListRequester episodes = new EpisodeListRequester(4001);
        // Ascending order puts episode 5001 first and 5004 last.
        episodes.setAscend(true);
        List<? extends BasePodcastEpisodeBean> list = episodes.request().getData();
        assertEquals(4, list.size());
        assertEquals(5001, list.get(0).getEpisode_id());
        assertEquals(5004, list.get(3).getEpisode_id());
    }

    @Test
    public void delegateLoadsTheHeadThenTheNextPage() throws Exception {
        final PodcastPageListRequest requester = topPodcasts();
        final List<PodcastBean> shown = new ArrayList<>();
        // The more counter is not checked in this test.
        RequestDelegate<RequestResultBean<? extends List<? extends PodcastBean>>> delegate = delegate(requester, shown, requester::requestNextPage, new AtomicInteger());

        // A head request that starts returns true; its page reaches shown only when the main
        // looper runs the callbacks.
        assertTrue(delegate.tryHeadRequest());
        awaitSize(shown, 2);
        delegate.tryMoreRequest();
        awaitSize(shown, 3);
        assertEquals(4003, shown.get(0).getPodcast_id());
        // After two pages of two and one, the requester reports no page left.
        assertFalse(requester.hasMorePage());
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsLeavesPagingWorking() throws Exception {
        final PodcastPageListRequest requester = topPodcasts();
        final List<PodcastBean> shown = new ArrayList<>();
        final AtomicInteger mores = new AtomicInteger();
        // mores is raised in onMoreRequestBegin before this runs, so the first more sees 1 and
        // stalls, and the second sees 2 and loads the real next page.
        RequestDelegate<RequestResultBean<? extends List<? extends PodcastBean>>> delegate = delegate(requester, shown, () -> {
            if (mores.get() > 1) return requester.requestNextPage();
            // The first next page is still on its way when the list is refreshed, which drops it.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, since the sleep clears it when it throws.
                Thread.currentThread().interrupt();
            }
            // onError gives a result that holds no next page.
            return requester.onError();
        }, mores);

        assertTrue(delegate.tryHeadRequest());
        awaitSize(shown, 2);
        delegate.tryMoreRequest();
        assertTrue(delegate.tryHeadRequest());
        // The refresh does not clear shown, so the head page's two podcasts are added again: 2
        // becomes 4.
        awaitSize(shown, 4);
        delegate.tryMoreRequest();
        awaitSize(shown, 5);
        // Two more requests began, yet shown ended at 5, so the stalled one added nothing.
        assertEquals(2, mores.get());
    }

    private PodcastPageListRequest topPodcasts() {
        // The top list with a page size of 2, at the domain the server property sets.
        return new PodcastPageListRequest(NetConstant.INSTANCE.getDomain() + "podcast/top", new OffsetRecord(2), true);
    }

    /** Head loads requester's page, more loads nextPage; both add what they get to shown. mores counts the more requests begun. */
    private static RequestDelegate<RequestResultBean<? extends List<? extends PodcastBean>>> delegate(final PodcastPageListRequest requester, final List<PodcastBean> shown, final Supplier<RequestResultBean<? extends List<? extends PodcastBean>>> nextPage, final AtomicInteger mores) {
        // Head and more results count as successes when isSuccessfull is true; begin and failure
        // callbacks do nothing, except that more begin counts in mores.
        RequestDelegate<RequestResultBean<? extends List<? extends PodcastBean>>> delegate = new RequestDelegate<>();
        delegate.setHeadRequestListener(new HeadRequestListener<RequestResultBean<? extends List<? extends PodcastBean>>>() {
            public boolean onHeadRequestResult(RequestResultBean<? extends List<? extends PodcastBean>> r) { return r.isSuccessfull(); }
            public RequestResultBean<? extends List<? extends PodcastBean>> onDoHeadRequest() { return requester.request(); }
            public void onHeadRequestBegin() { }
            public void onHeadRequestFailed(RequestResultBean<? extends List<? extends PodcastBean>> r) { }
            public void onHeadRequestSuccess(RequestResultBean<? extends List<? extends PodcastBean>> r) { shown.addAll(r.getData()); }
        });
        delegate.setMoreRequestListener(new MoreRequestListener<RequestResultBean<? extends List<? extends PodcastBean>>>() {
            public RequestResultBean<? extends List<? extends PodcastBean>> onDoMoreRequest() { return nextPage.get(); }
            public boolean onMoreRequestResult(RequestResultBean<? extends List<? extends PodcastBean>> r) { return r.isSuccessfull(); }
            public void onMoreRequestBegin() { mores.incrementAndGet(); }
            public void onMoreRequestFailed(RequestResultBean<? extends List<? extends PodcastBean>> r) { }
            public void onMoreRequestSuccess(RequestResultBean<? extends List<? extends PodcastBean>> r) { shown.addAll(r.getData()); }
        });
        return delegate;
    }

    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        // Up to 100 rounds of 50 ms plus a looper idle, about 5 s; the exact assert also fails on
        // overshoot.
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }
}
