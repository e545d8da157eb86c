/*
 * Feeds VisibleTipsParseUtil text that is not JSON, and JSON whose errorCode is a word. Both cases
 * expect the failure code 2 and no hit from isHitTips.
 */
package com.huawei.hiassistant.platform.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tips info that the visible ability reports is read for its error code and tip texts.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleTipsParseUtilTest {
    @Test
    public void tipsInfoThatIsNotJsonGivesTheFailureCode() {
        assertEquals(2, VisibleTipsParseUtil.getErrorCodeFromTipsInfo("{appsTips: ["));
        assertFalse(VisibleTipsParseUtil.isHitTips("{appsTips: [", "open"));
    }

    @Test
    public void textErrorCodeGivesTheFailureCode() {
        String tipsInfo = "{\"appsTips\": [{\"errorCode\": \"none\", \"tips\": [{\"text\": \"open\"}]}]}";

        assertEquals(2, VisibleTipsParseUtil.getErrorCodeFromTipsInfo(tipsInfo));
        // The tip text equals the searched word "open", so the miss comes from the unreadable
        // error code and not from the text.
        assertFalse(VisibleTipsParseUtil.isHitTips(tipsInfo, "open"));
    }
}
