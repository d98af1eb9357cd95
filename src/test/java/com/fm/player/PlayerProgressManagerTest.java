/*
 * Checks that PlayerProgressManager.INSTANCE keeps a single 600 ms tick loop on the main looper.
 * It is tested when postToUpdate is called twice and when onResume arrives while a listener is
 * registered; a second loop would show as ten ticks instead of five.
 */
package com.fm.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.business.base.BBaseDaemonApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The podcast page's progress ticks: one every 600 ms however often the page asks for an update or resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class PlayerProgressManagerTest {

    @Test
    public void anUpdateNowOrAResumeDoesNotStartASecondLoop() {
        // A one-slot array lets the lambda increment the count.
        int[] ticks = {0};
        PlayerProgressManager.IOnUpdateProgressListener listener = (position, duration) -> ticks[0]++;
        PlayerProgressManager.INSTANCE.addOnUpdateProgressListener(listener);
        PlayerProgressManager.INSTANCE.postToUpdate();
        PlayerProgressManager.INSTANCE.postToUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops ticks from the immediate run so only the timed window counts: over 3300 ms, ticks
        // fall at 600, 1200, 1800, 2400 and 3000.
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertEquals(5, ticks[0]);

        // The page resumes while its listener already polls.
        PlayerProgressManager.INSTANCE.onResume();
        // This window runs from 3300 to 6300 ms and catches ticks at 3600, 4200, 4800, 5400 and
        // 6000, again five.
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(5, ticks[0]);
        // Removed because INSTANCE outlives the test and would keep calling it.
        PlayerProgressManager.INSTANCE.removeOnUpdateProgressListener(listener);
    }
}
