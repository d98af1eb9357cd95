/*
 * Plays a selected VAST media file and reports playback to an EventTracker. A READY to PLAYING
 * move sends impression and start, and pauses, resumes and errors send their own events.
 * Completion sends complete. Progress callbacks are turned into every whole second and percent
 * crossed since the last callback, so the tracker sees each offset even when callbacks skip some.
 */
package com.pelrorio.vast;

import android.content.Context;
import android.media.MediaPlayer;

import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.model.MediaFile;
import com.pelrorio.vast.model.VASTEvent;

public class VastAudioPlayer extends AudioPlayer {
    protected final MediaFile mediaFile;
    protected final EventTracker tracker;

    private int lastSeconds;
    private int lastPercent;

    private boolean tracking;

    public VastAudioPlayer(Context context, MediaFile mediaFile, EventTracker eventTracker, boolean autoPlay) {
        super(context, mediaFile.url, autoPlay);

        this.mediaFile = mediaFile;
        this.tracker = eventTracker;

        this.lastSeconds = 0;
        this.lastPercent = 0;

        // Tracking defaults to on only when a tracker is supplied.
        this.tracking = eventTracker != null;
    }

    public boolean getTracking() {
        return this.tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    protected void onStateChanged(State from, State to) {
        super.onStateChanged(from, to);

        if (tracking) {
            if (from == State.READY && to == State.PLAYING) {
                tracker.dispatch(VASTEvent.impression);
                tracker.dispatch(VASTEvent.start);
            }
            if (from == State.PLAYING && to == State.PAUSED) {
                tracker.dispatch(VASTEvent.pause);
            }
            if (from == State.PAUSED && to == State.PLAYING) {
                tracker.dispatch(VASTEvent.resume);
            }
            if (to == State.ERROR) {
                tracker.dispatch(VASTEvent.error);
            }
        }
    }

    @Override
    protected void onProgress(int progress, int total) {
        super.onProgress(progress, total);

        // Integer division truncates before Math.round sees the value, so 2999 ms gives 2 seconds.
        int seconds = Math.round(mediaPlayer.getCurrentPosition() / 1000);
        // The float cast keeps the fraction, so 7500 ms of a 30000 ms duration gives 25.
        int percent = Math.round((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100);

        if (tracking) {
            // fire every second and percent passed since the last progress update
            for (int i = lastSeconds + 1; i <= seconds; i++) {
                tracker.trackSeconds(i);
            }
            for (int i = lastPercent + 1; i <= percent; i++) {
                tracker.trackPercent(i);
            }
        }

        // These are saved even while tracking is off, so turning tracking back on does not replay
        // offsets passed in the meantime.
        lastSeconds = seconds;
        lastPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);

        if (tracking) {
            tracker.dispatch(VASTEvent.complete);
        }
    }
}
