package com.huawei.meetime.hismc.message.chat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The satellite quick help screen shows how many characters still fit in a message: the content
 * budget (344 bits, 297 with the location) less 37 bits a person to rescue and 22 + 6 bits a
 * chosen help item, less the text typed so far (GB18030: 8 bits a Latin, 16 a Chinese
 * character), in 16-bit characters, rounded down also when over budget.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcTextBalanceTest {
    @Test
    public void remainingCharactersFollowBudgetAndTypedText() {
        ApplicationMessageItem.resetInputTextBits();
        // 297 - 2 * 37 - (22 + 3 * 6) = 183 bits: 11 characters.
        assertEquals(11, ApplicationMessageItem.calculateTextBalance(true, 2, 3));
        assertEquals(11, ApplicationMessageItem.calculateWordNumber(""));
        assertEquals(10, ApplicationMessageItem.calculateWordNumber("ab"));
        // Without location and people the budget is 344 - 37 = 307; the typed 16 bits stay counted.
        assertEquals(18, ApplicationMessageItem.calculateTextBalance(false, 0, 0));
        // 40 Chinese characters are 640 bits: 333 over, -20.8 rounds down to -21.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append('\u6551');
        }
        assertEquals(-21, ApplicationMessageItem.calculateWordNumber(text.toString()));
        ApplicationMessageItem.resetInputTextBits();
        assertEquals(19, ApplicationMessageItem.calculateTextBalance(false, 0, 0));

        // The message id is the send minute within eight days.
        assertEquals(1, ApplicationMessageItem.toMinuteOffset((11520L + 1) * 60_000L + 59_999L));
    }
}
