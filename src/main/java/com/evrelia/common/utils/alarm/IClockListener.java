package com.evrelia.common.utils.alarm;

public interface IClockListener {
    /** The clock's time of day has come. */
    void onClocked();

    /** One clock per key: adding a clock under a key replaces the one before. */
    String getKey();

    /** The time of day passed while the clock could not ring (the process was asleep past it). */
    void onMiss();
}
