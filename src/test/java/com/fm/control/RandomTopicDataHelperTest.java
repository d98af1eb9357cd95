/*
 * Checks that RandomTopicDataHelper fetches stations for the topic saved in SettingPre and posts
 * the outcome as a RandomTopicEvent on EventBus. The test registers itself as a subscriber around
 * each test, collects events in a thread-safe list, and fetchOnce starts one fetch and takes the
 * first event to arrive. The server comes from NetTestBase; stopping it makes the fetch fail.
 */
package com.fm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fm.db.ObjectBoxManager;
import com.fm.event.RandomTopicEvent;
import com.fm.net.NetTestBase;
import com.fm.util.SettingPre;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Random radio: the helper fetches stations of the chosen topics and hands them out on EventBus. */
public class RandomTopicDataHelperTest extends NetTestBase {
    /**
     * A copy-on-write list lets events be added from the posting thread while the test thread
     * polls it.
     */
    private final List<RandomTopicEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(RandomTopicEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        ObjectBoxManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private RandomTopicEvent fetchOnce() throws InterruptedException {
        new RandomTopicDataHelper().fetch(false);
        // Polls up to 100 times at 50 ms, about five seconds; remove(0) throws if no event came,
        // and removing it keeps the next call from seeing a stale event.
        for (int i = 0; i < 100 && events.isEmpty(); i++) Thread.sleep(50);
        return events.remove(0);
    }

    @Test
    public void fetchesStationsOfTheChosenTopicAndRecordsThem() throws Exception {
        SettingPre.INSTANCE.setRandomTopicSelected("93");
        RandomTopicEvent e = fetchOnce();
        assertEquals(200, e.getErrCode());
        assertFalse(e.getRandomList().isEmpty());
        // Each returned station is also saved as a random-played radio, so the two counts match.
        assertEquals(e.getRandomList().size(), ObjectBoxManager.INSTANCE.findRandomPlayedRadios().size());

        SettingPre.INSTANCE.setRandomTopicSelected("9999");
        // Topic 9999 has no stations on the server, so the event carries an empty list rather than
        // an error.
        assertTrue(fetchOnce().getRandomList().isEmpty());
    }

    @Test
    public void failedFetchPostsAnError() throws Exception {
        server.stop();
        RandomTopicEvent e = fetchOnce();
        // A failed fetch gives error code -1 and a null list, unlike the empty list of an unknown
        // topic.
        assertEquals(-1, e.getErrCode());
        assertNull(e.getRandomList());
    }
}
