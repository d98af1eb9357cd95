package com.fm.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fm.player.PlayerManager;
import com.fm.util.TimeUtil;
import com.evrelia.common.utils.Logger;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0001\u001fB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0018\u001a\u00020\u0019J\u0006\u0010\u001a\u001a\u00020\u0019J\u0006\u0010\u001b\u001a\u00020\u001cJ\u000e\u0010\u001d\u001a\u00020\u00192\u0006\u0010\u001e\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001c\u0010\f\u001a\u00020\u00048FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R(\u0010\u0013\u001a\u0004\u0018\u00010\u00122\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017\u00a8\u0006 ", d2 = {"Lcom/fm/manager/TimingManager;", "", "()V", "INTERVAL", "", "TG", "", "X_ON_TICK", "", "endTs", "handler", "Landroid/os/Handler;", "millisUtilFinish", "getMillisUtilFinish", "()J", "setMillisUtilFinish", "(J)V", "value", "Lcom/fm/manager/TimingManager$OnCallBack;", "onCallBack", "getOnCallBack", "()Lcom/fm/manager/TimingManager$OnCallBack;", "setOnCallBack", "(Lcom/fm/manager/TimingManager$OnCallBack;)V", "cancel", "", "checkTiming", "isTimerRunning", "", "startTiming", "duration", "OnCallBack", "app_release"})
public final class TimingManager {
    private static long endTs;
    private static final int X_ON_TICK = 140;
    private static final long INTERVAL = 1000L;
    @Nullable
    private static TimingCallback onCallBack;
    public static final TimingManager instance = new TimingManager();
    private static final String TG = "TimingManager";
    private static long millisUtilFinish;
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@Nullable Message message) {
            Integer what = message != null ? Integer.valueOf(message.what) : null;
            if (what != null && what.intValue() == X_ON_TICK) {
                checkTiming();
            }
        }
    };

    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0003H&J\b\u0010\u0005\u001a\u00020\u0003H\u0016J\b\u0010\u0006\u001a\u00020\u0003H\u0016\u00a8\u0006\u0007", d2 = {"Lcom/fm/manager/TimingManager$OnCallBack;", "", "onCanceledTiming", "", "onStartedTiming", "onTick", "onTimeOut", "app_release"})
    public interface TimingCallback {

        @Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3})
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
        return remaining > 0 ? remaining : 0;
    }

    @Nullable
    public static TimingCallback getOnCallBack() {
        return onCallBack;
    }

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
        checkTiming();
        TimingCallback timingCallback = onCallBack;
        if (timingCallback != null) {
            timingCallback.onStartedTiming();
        }
    }

    public static void checkTiming() {
        Logger.log(TG, "checkTiming ...");
        if (endTs > TimeUtil.INSTANCE.sysTime()) {
            TimingCallback timingCallback = onCallBack;
            if (timingCallback != null) {
                timingCallback.onTick();
            }
            handler.sendEmptyMessageDelayed(X_ON_TICK, INTERVAL);
            return;
        }
        handler.removeMessages(X_ON_TICK);
        TimingCallback timingCallback2 = onCallBack;
        if (timingCallback2 != null) {
            timingCallback2.onTimeOut();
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
