/*
 * Outcome values for a block check; queryBlackListByBlock only ever returns BLOCK or NORMAL.
 */
package com.huawei.message.chat.utils.blocklist;

public enum BlockType {
    BLOCK,
    BEEN_BLOCKED,
    NORMAL,
    UNKONWN
}
