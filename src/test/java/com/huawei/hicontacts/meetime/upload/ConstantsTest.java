package com.huawei.hicontacts.meetime.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The old upload flow's retry backoff: 1 s, 5 s, 1 min, 10 min, 1 h, then 1 s again.
 */
public class ConstantsTest {
    @Test
    public void nextDelayIsTheFollowingStep() {
        assertEquals(Constants.ONE_MINUTE, Constants.getNextDelay(Constants.getDelayedTimeIndex(Constants.FIVE_SECOND)));
        assertEquals(Constants.ONE_HOUR, Constants.getNextDelay(Constants.getDelayedTimeIndex(Constants.TEN_MINUTES)));
    }
}
