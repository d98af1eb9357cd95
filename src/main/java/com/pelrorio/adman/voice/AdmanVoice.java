package com.pelrorio.adman.voice;

import android.app.Activity;

import com.pelrorio.adman.base.BaseComponent;
import com.pelrorio.adman.event.EventType;

/**
 * The voice-answer component. No speech engine is present, so it attaches under the name "voice",
 * listens to nothing and never reports a VoiceEvent: voice ads play as plain audio ads.
 */
public class AdmanVoice extends BaseComponent {
    public static final String NAME = "voice";

    public AdmanVoice(Activity activity) {
        // Without an engine there is no microphone session to bind to the activity.
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EventType[] getEvents() {
        return new EventType[0];
    }
}
