/*
 * Maps each VoiceEvent.Type ordinal to a small case number: UPDATE 1, RESPONSE 2, STOP 3, and any
 * other type 0.
 */
package com.fm.ad;

import com.pelrorio.adman.voice.VoiceEvent;

public final class VoiceEventSwitchMap {
    public static final int[] CASE_OF_TYPE = new int[VoiceEvent.Type.values().length];

    static {
        CASE_OF_TYPE[VoiceEvent.Type.UPDATE.ordinal()] = 1;
        CASE_OF_TYPE[VoiceEvent.Type.RESPONSE.ordinal()] = 2;
        CASE_OF_TYPE[VoiceEvent.Type.STOP.ordinal()] = 3;
    }
}
