package com.fm.ad;

import com.pelrorio.adman.voice.VoiceEvent;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class VoiceEventSwitchMap {
    // Indexed by VoiceEvent.Type ordinal. Types not set below stay 0, so a switch over it falls to
    // default.
    public static final int[] $SwitchMap$com$pelrorio$adman$voice$VoiceEvent$Type = new int[VoiceEvent.Type.values().length];

    static {
        $SwitchMap$com$pelrorio$adman$voice$VoiceEvent$Type[VoiceEvent.Type.UPDATE.ordinal()] = 1;
        $SwitchMap$com$pelrorio$adman$voice$VoiceEvent$Type[VoiceEvent.Type.RESPONSE.ordinal()] = 2;
        $SwitchMap$com$pelrorio$adman$voice$VoiceEvent$Type[VoiceEvent.Type.STOP.ordinal()] = 3;
    }
}
