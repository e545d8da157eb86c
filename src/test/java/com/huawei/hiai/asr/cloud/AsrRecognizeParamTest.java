/*
 * Calls fillByStartParam with a null start intent for two engine types and expects it to accept
 * the null for type 1 and reject it for type 0.
 */
package com.huawei.hiai.asr.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Only long audio (engine type 1) may start recognition without a start intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrRecognizeParamTest {
    @Test
    public void startWithoutIntentIsValidOnlyForLongAudio() {
        AsrRecognizeParam longAudio = new AsrRecognizeParam();
        longAudio.setEngineType(1);
        AsrRecognizeParam shortAudio = new AsrRecognizeParam();
        shortAudio.setEngineType(0);

        // The two parameters differ only in engine type, so the opposite results come from that
        // field alone.
        assertTrue(longAudio.fillByStartParam(null));
        assertFalse(shortAudio.fillByStartParam(null));
    }
}
