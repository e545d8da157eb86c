package com.huawei.emoticons.emoji;

/**
 * 占位类(EmojiPlaceholderB)
 */
public final class EmojiPlaceholderB {
}
