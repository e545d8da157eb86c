package com.huawei.emoticons.emoji;

/**
 * 占位类(EmojiPlaceholderC)
 */
public final class EmojiPlaceholderC {
}
