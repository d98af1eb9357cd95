package com.evrelia.common.utils.polling;

import com.evrelia.common.utils.Logger;

/**
 * Work the vendor daemon's periodic polling asks of the app; the app has none beyond a log line.
 */
public class PollingManager {
    private static final PollingManager INSTANCE = new PollingManager();

    public static PollingManager getInstance() {
        return INSTANCE;
    }

    public void poll() {
        Logger.d("PollingManager", "poll");
    }
}
