/*
 * Runs a sleep timer on the main thread: startTiming sets an absolute deadline, then a handler
 * message re-checks it once a second. While time remains, it ticks the optional callback; once the
 * deadline passes, it reports a timeout and stops the player. Cancel clears the deadline without
 * stopping playback. All state is static and shared by callers.
 */
package com.fm.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fm.player.PlayerManager;
import com.fm.util.TimeUtil;
import com.evrelia.common.utils.Logger;

import org.jetbrains.annotations.Nullable;

public final class TimingManager {
    /**
     * Absolute deadline in system time; it is 0 after cancel, which makes the timer count as not
     * running.
     */
    private static long endTs;
    private static final int X_ON_TICK = 140;
    private static final long INTERVAL = 1000L;
    @Nullable
    private static TimingCallback onCallBack;
    public static final TimingManager instance = new TimingManager();
    private static final String TG = "TimingManager";
    private static long millisUtilFinish;
    /**
     * Bound to the main looper, so ticks and player stops run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@Nullable Message message) {
            if (message != null && message.what == X_ON_TICK) {
                checkTiming();
            }
        }
    };

    public interface TimingCallback {

        public final class TimingCallbackDefaults {
            public static void defaultOnStartedTiming(TimingCallback timingCallback) {
            }

            public static void defaultOnCanceledTiming(TimingCallback timingCallback) {
            }
        }

        void onCanceledTiming();

        void onStartedTiming();

        void onTick();

        void onTimeOut();
    }

    private TimingManager() {
    }

    public static void setMillisUtilFinish(long millis) {
        millisUtilFinish = millis;
    }

    public static long getMillisUtilFinish() {
        long remaining = endTs - TimeUtil.INSTANCE.sysTime();
        // Clamped so a passed deadline reads 0 rather than a negative value.
        return remaining > 0 ? remaining : 0;
    }

    @Nullable
    public static TimingCallback getOnCallBack() {
        return onCallBack;
    }

    /**
     * A new callback is told the current state at once, so a screen attached mid-countdown shows
     * the timer as running.
     */
    public static void setOnCallBack(@Nullable TimingCallback timingCallback) {
        onCallBack = timingCallback;
        if (timingCallback != null) {
            if (isTimerRunning()) {
                timingCallback.onStartedTiming();
            } else {
                timingCallback.onCanceledTiming();
            }
        }
    }

    public static boolean isTimerRunning() {
        return getMillisUtilFinish() > 0;
    }

    public static void startTiming(long duration) {
        endTs = TimeUtil.INSTANCE.sysTime() + duration;
        // A restart replaces the pending tick, so only one tick loop runs.
        handler.removeMessages(X_ON_TICK);
        // Checked at once so the first tick fires immediately; a duration of 0 or less reaches the
        // timeout branch here, stopping playback before onStartedTiming is called.
        checkTiming();
        TimingCallback timingCallback = onCallBack;
        if (timingCallback != null) {
            timingCallback.onStartedTiming();
        }
    }

    public static void checkTiming() {
        Logger.log(TG, "checkTiming ...");
        // For example, with a deadline 3500 ms away, ticks come at about 3500, 2500, 1500 and 500
        // ms remaining, and then the next check times out.
        if (endTs > TimeUtil.INSTANCE.sysTime()) {
            TimingCallback timingCallback = onCallBack;
            if (timingCallback != null) {
                timingCallback.onTick();
            }
            handler.sendEmptyMessageDelayed(X_ON_TICK, INTERVAL);
            return;
        }
        handler.removeMessages(X_ON_TICK);
        TimingCallback timingCallback = onCallBack;
        if (timingCallback != null) {
            timingCallback.onTimeOut();
        }
        Logger.log(TG, "checkTiming stopPlay");
        PlayerManager.instance.stop("BY_TIMER");
    }

    public static void cancel() {
        endTs = 0;
        handler.removeMessages(X_ON_TICK);
        TimingCallback timingCallback = onCallBack;
        if (timingCallback != null) {
            timingCallback.onCanceledTiming();
        }
    }
}
