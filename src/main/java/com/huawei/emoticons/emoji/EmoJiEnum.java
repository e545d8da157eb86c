/*
 * Maps the integer type codes 0, 1 and 2 to emoji categories, and back again through
 * getEmoJiTypeEnum and value().
 */
package com.huawei.emoticons.emoji;

import java.util.Optional;

/**
 * Emoji枚举
 */
public enum EmoJiEnum {
    /**
     * 所有
     */
    ALL(0),
    /**
     * 标准
     */
    STANDARD_EMOJI(1),
    /**
     * 运动
     */
    SPORTS_EMOJI(2);

    private final int emoJiTypeValue;

    EmoJiEnum(int emoJiTypeValue) {
        this.emoJiTypeValue = emoJiTypeValue;
    }

    /**
     * 获取Emoji枚举
     *
     * @param type type值
     * @return Emoji枚举
     */
    public static Optional<EmoJiEnum> getEmoJiTypeEnum(int type) {
        // This scans values() in declaration order and returns the first constant whose code
        // matches, so an unknown code such as 5 yields an empty Optional rather than throwing.
        for (EmoJiEnum emoJi : EmoJiEnum.values()) {
            if (emoJi.emoJiTypeValue == type) {
                return Optional.of(emoJi);
            }
        }
        return Optional.empty();
    }

    /**
     * EmoJi枚举value
     *
     * @return value值
     */
    public int value() {
        return emoJiTypeValue;
    }
}
