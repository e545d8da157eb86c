/*
 * Holds a message number and packs it into a 14-bit array.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;

import im.smc.BitArray;

public class BeidouMsgId {
    public static final String TAG = "com.huawei.meetime.hismc.message.chat.a";

    public int msgId;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int beidouMsgId) {
        msgId = beidouMsgId;
    }

    /**
     * 北斗短信IM模版，北斗消息编号采用14位二进制存储
     *
     * @return 14位的北斗消息编号比特数组
     */
    public BitArray toBeidouBits() {
        char[] ids = Integer.toBinaryString(msgId).toCharArray();
        BitArray beidouBits = new BitArray(14);
        // Walks backward from the last binary digit and from bit index 13, so bit 13 is least
        // significant and digits above the lowest 14 are dropped; msgId 5 ("101") sets bits 13 and
        // 11.
        for (int i = 13, j = 1; i >= 0 && ids.length - j >= 0; ++j, --i) {
            if (ids[ids.length - j] == '1') {
                beidouBits.setBit(i);
            }
        }
        LogUtils.info(TAG + "beidouMsgId = " + msgId + ", " + beidouBits);
        return beidouBits;
    }
}
