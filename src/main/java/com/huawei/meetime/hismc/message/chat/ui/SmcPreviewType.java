package com.huawei.meetime.hismc.message.chat.ui;

/**
 * 预览类型枚举类
 */
public enum SmcPreviewType {
    /**
     * 图片类型
     */
    PICTURE,

    /**
     * 语音类型
     */
    VOICE,
}
