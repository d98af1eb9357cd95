package com.fm.manager

import android.app.Activity
import android.widget.Toast
import com.internet.radio.fm.podcast.R

/** Tells the user that what was asked for can't be played. */
class PlayPrompt {
    fun show(activity: Activity) {
        if (!activity.isFinishing) {
            Toast.makeText(activity, R.string.play_prompt, Toast.LENGTH_SHORT).show()
        }
    }
}
