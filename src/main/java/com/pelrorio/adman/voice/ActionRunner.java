/*
 * Runs the values of a voice response one after another, then a completion callback. runActions
 * queues the values and drives them with a self-rescheduling Runnable that each action calls when
 * done. Non-audio actions call it at once on a new thread, and audio calls it when playback stops
 * or fails. The active AudioPlayer is kept so pause, resume and stop can control it.
 */
package com.pelrorio.adman.voice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelrorio.adman.UrlOpener;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.CreativeSelector;
import com.pelrorio.vast.EventTracker;
import com.pelrorio.vast.model.MediaFile;
import com.pelrorio.vast.model.TrackingEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionRunner {
    private static final String TAG = "d";

    /**
     * player is set while an audio action plays and is cleared on STOPPED or ERROR.
     */
    private CreativeSelector creativeSelector;
    private AudioPlayer player;
    /**
     * Each continuation gets its own new thread, so later actions and the final callback may run
     * off the caller's thread.
     */
    private void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public ActionRunner(CreativeSelector creativeSelector) {
        this.creativeSelector = creativeSelector;
    }

    /**
     * Actions run in array order. With an empty array the callback runs immediately on the calling
     * thread. For example [LINK, AUDIO] opens the link, starts audio on a new thread, and runs the
     * callback once the player reports STOPPED or ERROR.
     */
    public void runActions(final Context context, final VoiceResponse response, final Runnable runnable) {

        if (response.values.length > 0) {
            // A resizable copy is needed because remove(0) consumes the queue, and Arrays.asList
            // alone is fixed-size.
            final List<VoiceResponse.Value> actions = new ArrayList<>(Arrays.asList(response.values));
            new Runnable() {
                @Override
                public void run() {
                    if (actions.size() > 0) {
                        // Passing this makes the same Runnable the continuation, so each finished
                        // action pulls the next one.
                        runAction(context, actions.remove(0), this);
                    } else {
                        runnable.run();
                    }
                }
            }.run();
        } else {
            runnable.run();
        }
    }

    /**
     * Overwrites any earlier player reference; the chain advances only when this player reports
     * STOPPED or ERROR.
     */
    private void playAudio(Context context, String audioUrl, final Runnable runnable) {
        player = new AudioPlayer(context, audioUrl, true);
        player.setStateListener(new AudioPlayer.StateListener() {
            @Override
            public void onStateChange(AudioPlayer.State state) {
                Log.d("TEST", "onStateChange: " + state.name());
                switch (state) {
                    case STOPPED:
                    case ERROR: {
                        // Cleared before continuing, so pause, resume and stop no longer act on a
                        // finished player.
                        player = null;
                        runnable.run();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Each case hands the continuation on. ActivityNotFoundException from starting an intent is
     * logged and the chain continues; other exceptions reach the caller.
     */
    public void runAction(Context context, VoiceResponse.Value value, Runnable runnable) {
        Log.d(TAG, "Run: " + value.type + " (" + value.value + ")");

        try {
            switch (value.type) {
                case VoiceResponse.LINK: {
                    UrlOpener.openUrl(context, ((VoiceResponse.TextValue) value).value);
                    runInBackground(runnable);
                    break;
                }
                case VoiceResponse.PHONE: {
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value.value));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    runInBackground(runnable);
                    break;
                }
                case VoiceResponse.PHONE_TEXT: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The value is a number with an optional body after '|'. For example "123|Hi"
                    // gives sms:123 with body "Hi"; any parts after the second are ignored.
                    String[] params = ((VoiceResponse.TextValue) value).value.split("\\|");
                    intent.setData(Uri.parse("sms:" + params[0]));
                    if (params.length > 1) {
                        intent.putExtra("sms_body", params[1]);
                    }
                    context.startActivity(intent);
                    runInBackground(runnable);
                    break;
                }
                case VoiceResponse.AUDIO: {
                    playAudio(context, ((VoiceResponse.TextValue) value).value, runnable);
                    break;
                }
                case VoiceResponse.MEDIA: {
                    // If no media file is selected, nothing plays and the chain moves on.
                    MediaFile mediaFile = creativeSelector.selectMediaFile(((VoiceResponse.MediaValue) value).value);
                    if (mediaFile != null) {
                        playAudio(context, mediaFile.url, runnable);
                    } else {
                        runInBackground(runnable);
                    }
                    break;
                }
                case VoiceResponse.TRACKING_EVENTS: {
                    List<TrackingEvent> events = ((VoiceResponse.TrackingEventsValue) value).value;
                    for (TrackingEvent event : events) {
                        EventTracker.fireUrl(event.url);
                    }
                    runInBackground(runnable);
                    break;
                }
                case VoiceResponse.REPEAT: {
                    runInBackground(runnable);
                    break;
                }
                default: {
                    runInBackground(runnable);
                    break;
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "Run failed", e);
            runInBackground(runnable);
        }
    }

    /**
     * Returns true only if a player exists and was playing, telling the caller whether anything
     * was paused.
     */
    public boolean pause() {
        if(player != null && player.getState() == AudioPlayer.State.PLAYING) {
            player.pause();
            return true;
        }
        return false;
    }

    public boolean resume() {
        if(player != null && player.getState() == AudioPlayer.State.PAUSED) {
            player.resume();
            return true;
        }
        return false;
    }

    public boolean stop() {
        if(player != null && player.getState() == AudioPlayer.State.PLAYING) {
            player.stop();
            return true;
        }
        return false;
    }
}
