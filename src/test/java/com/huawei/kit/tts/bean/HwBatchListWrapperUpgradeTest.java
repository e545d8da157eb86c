package com.huawei.kit.tts.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Long text to be spoken is cut into chunks of less than 512 characters; English text is cut at
 * the end of a sentence.
 */
@RunWith(RobolectricTestRunner.class)
public class HwBatchListWrapperUpgradeTest {
    @Test
    public void longEnglishTextIsCutAtSentenceEnds() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("This is a short sentence. ");
        }
        HwBatchListWrapperUpgrade wrapper = new HwBatchListWrapperUpgrade(text.toString(), "utt");

        StringBuilder spoken = new StringBuilder();
        int chunks = 0;
        while (wrapper.findSynthesisText()) {
            String chunk = wrapper.getCurrentText();
            assertTrue(chunk, chunk.trim().endsWith("sentence."));
            spoken.append(chunk);
            chunks++;
        }
        assertEquals(2, chunks);
        assertEquals(text.toString(), spoken.toString());
    }
}
