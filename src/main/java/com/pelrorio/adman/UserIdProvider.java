/*
 * Resolves one process-wide UserId and delivers it to callbacks. The first request creates an
 * empty UserId and starts a thread that fetches the advertising id. Callbacks arriving before the
 * fetch finishes are queued; callbacks arriving afterwards are called at once on the caller's
 * thread. Queued callbacks run on the background thread while it holds the class lock, and the
 * queue is then cleared. Only advertisingId is filled here; deviceId and androidId stay null.
 */
package com.pelrorio.adman;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserIdProvider {
    private static final String TAG = "h";


    public interface UserIdCallback {
        void onResolved(UserId id);
    }

    private static UserId userId;
    private static List<UserIdCallback> callbacks = new ArrayList<>();

    public static synchronized void requestUserId(final Context context, UserIdCallback callback) {
        if (userId == null) {
            callbacks.add(callback);
            // Assigned before the thread starts, so later callers see a non-null, unresolved id
            // and queue instead of starting a second fetch.
            userId = new UserId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fetch runs outside the lock, so callers of requestUserId are not blocked
                    // while it waits.
                    userId.advertisingId = fetchAdvertisingId(context);
                    // Under the class lock, so no caller is queued while the queue is read.
                    synchronized (UserIdProvider.class) {
                        userId.resolved = true;

                        // Notify
                        for (UserIdCallback cb : callbacks) {
                            cb.onResolved(userId);
                        }

                        callbacks.clear();
                    }
                }
            }).start();
        } else if (userId.resolved) {
            // Already resolved: the callback runs synchronously on the caller's thread.
            callback.onResolved(userId);
        } else {
            callbacks.add(callback);
        }
    }

    private static String fetchAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            final boolean isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

            // Limited ad tracking is treated as a failure, so the id stays null while the lookup
            // still counts as resolved.
            if (isLimitAdTrackingEnabled) {
                throw new Exception("LimitAdTrackingEnabled");
            }

            Log.d(TAG, "advertisingId: " + adInfo.getId());
            return adInfo.getId();
        } catch (Exception e) {
            Log.e(TAG, "resolveAdvertisingId: " + e.getMessage());
            return null;
        }
    }

    private static String readInstallationId(Context context) {
        return InstallationId.getInstallationId(context);
    }
}
