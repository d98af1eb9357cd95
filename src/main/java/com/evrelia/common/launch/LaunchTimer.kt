package com.evrelia.common.launch

/** When the splash screen started, so the main screen can record how long the start took; 0 when none. */
object LaunchTimer {
    var splashStartTime: Long = 0L
}
