/*
 * Builds a new ToneGenerator for the given audio stream type and volume on each call.
 */
package com.huawei.hicallmanager.ringtone;

import android.media.ToneGenerator;

public class ToneGeneratorFactory {

    public ToneGeneratorFactory() {
    }

    public ToneGenerator newInCallToneGenerator(int streamType, int volume) {
        return new ToneGenerator(streamType, volume);
    }
}
