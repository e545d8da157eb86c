/*
 * Holds one message ID and encodes it as a fixed 14-bit field, with the most significant bit
 * first.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;
import im.smc.BitArray;

/**
 * 北斗消息ID，代表北斗发送设备自己的消息ID
 *
 */

public class BeidouMsgIdItem {
    private static final String TAG = BeidouMsgIdItem.class.getName();
    public static final int BEIDOU_MESSAGE_ID_ITEM_LENGTH = 14;
    private int beidouMsgId;

    public void setBeidouMsgId(int beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

    public int getBeidouMsgId() {
        return beidouMsgId;
    }

    /**
     * 转成二进制序列
     *
     * @return BitArray
     */
    public BitArray toBitArray() {
        // Only the lowest 14 binary digits are kept: the last digit of the binary string goes to
        // index 13 and the walk moves left. For example, ID 5 ("101") sets indexes 13 and 11, and
        // higher bits of larger IDs are dropped.
        char[] charsNumber = Integer.toBinaryString(beidouMsgId).toCharArray();
        BitArray bitArray = new BitArray(BEIDOU_MESSAGE_ID_ITEM_LENGTH);
        int index = charsNumber.length - 1;
        for (int i = BEIDOU_MESSAGE_ID_ITEM_LENGTH - 1; i >= 0 && index >= 0; --i, --index) {
            if (charsNumber[index] == '1') {
                bitArray.setBit(i);
            }
        }
        LogUtils.info(TAG + "beidouMsgId = " + beidouMsgId + ", " + bitArray);
        return bitArray;
    }
}
