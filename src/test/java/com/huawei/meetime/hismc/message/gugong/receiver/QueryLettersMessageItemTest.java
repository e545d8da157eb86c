package com.huawei.meetime.hismc.message.gugong.receiver;

import static org.junit.Assert.assertEquals;

import com.huawei.himsg.smcmodel.SmcReplyMsg;

import im.smc.BitArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The query for new letters tells the last reply, when there is one: version (4), flag (1),
 * message id (14), reply number (4), code (6), version (6), source (2), the last five digits of
 * the number replied to (17) and the minutes since (14).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryLettersMessageItemTest {
    private static long read(BitArray bits, int from, int length) {
        long value = 0;
        for (int i = from; i < from + length; i++) {
            value = value * 2 + (bits.getBit(i) ? 1 : 0);
        }
        return value;
    }

    @Test
    public void queryAfterAReplyCarriesTheLastFiveDigitsOfItsNumber() {
        long now = 1_700_000_000_000L;
        SmcReplyMsg reply = new SmcReplyMsg();
        reply.setBeidouMsgId("12");
        reply.setReplyMsgNo(3);
        reply.setReplyPhoneNumber("+8613812345678");
        reply.setReplyTime(now - 5 * 60_000L);
        QueryLettersMessageItem query = new QueryLettersMessageItem();
        query.getReplyLetters(reply, now);

        BitArray bits = query.messageToBitArray();
        assertEquals(4 + 1 + 14 + 4 + 6 + 6 + 2 + 17 + 14, bits.getSize());
        assertEquals(45678L, read(bits, 37, 17));
        assertEquals(5L, read(bits, 54, 14));
    }
}
