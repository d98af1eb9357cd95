/*
 * Schedules daily callbacks on a main-thread Handler. addClock parses the time of day, drops any
 * clock already held under the listener's key and calls schedule. schedule works out the next
 * local occurrence, posts a Runnable and stores it in clocks under the key. When the Runnable
 * runs, it schedules the next occurrence and then calls onClocked, or onMiss if it ran more than a
 * minute late. The map is guarded by the instance lock.
 */
package com.evrelia.common.utils.alarm;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evrelia.common.utils.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Daily clocks: each rings at its time of day ("HH:mm:ss", local time) on the main thread, every day,
 * while the process lives.
 */
public class ClockManager {
    private static final String TAG = "ClockManager";
    /** A clock that rings later than this after its time counts as missed. */
    private static final long MISS_AFTER_MS = 60 * 1000L;
    private static final ClockManager INSTANCE = new ClockManager();

    /**
     * Because the Handler runs on the main looper, rings and listener callbacks run on the main
     * thread whichever thread called addClock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each key to the Runnable currently posted for it, so a ring can check that it is still
     * the current one.
     */
    private final Map<String, Runnable> clocks = new HashMap<>();

    public static ClockManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addClock(String timeOfDay, IClockListener listener) {
        String[] parts = timeOfDay.split(":");
        // Seconds are optional: "07:30" rings at 07:30:00. A part that isn't a number throws
        // NumberFormatException, and a string with no colon has no parts[1] and throws
        // ArrayIndexOutOfBoundsException.
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        int second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        // Taking the old Runnable out of both the map and the Handler keeps at most one clock per
        // key.
        Runnable old = clocks.remove(listener.getKey());
        if (old != null) {
            handler.removeCallbacks(old);
        }
        schedule(hour, minute, second, listener);
    }

    public synchronized void cancelAll() {
        for (Runnable r : clocks.values()) {
            handler.removeCallbacks(r);
        }
        clocks.clear();
    }

    private void schedule(final int hour, final int minute, final int second, final IClockListener listener) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, second);
        next.set(Calendar.MILLISECOND, 0);
        // A time that has passed today, or is exactly now, moves to tomorrow: at 08:00, a clock
        // for 07:30 first rings tomorrow at 07:30.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        final long at = next.getTimeInMillis();
        Runnable ring = new Runnable() {
            @Override
            public void run() {
                synchronized (ClockManager.this) {
                    // A Runnable that addClock replaced or cancelAll cleared is no longer the
                    // map's entry for its key, so it returns without ringing or rescheduling.
                    if (clocks.get(listener.getKey()) != this) {
                        return;
                    }
                    clocks.remove(listener.getKey());
                    // The next ring is posted before the listener runs, and the listener runs
                    // outside the lock, so a listener may itself call addClock or cancelAll.
                    schedule(hour, minute, second, listener);
                }
                // Lateness is measured on wall time: if the post arrives more than MISS_AFTER_MS
                // after at, onMiss is called instead of onClocked.
                if (System.currentTimeMillis() - at > MISS_AFTER_MS) {
                    Logger.d(TAG, "missed " + listener.getKey());
                    listener.onMiss();
                } else {
                    Logger.d(TAG, "clocked " + listener.getKey());
                    listener.onClocked();
                }
            }
        };
        clocks.put(listener.getKey(), ring);
        handler.postAtTime(ring, SystemClock.uptimeMillis() + (at - System.currentTimeMillis()));
    }
}
