package com.huawei.himsg.smcmodel;

/**
 * @project: HiMsg
 * Description: Smc模式消息类型
 */
public enum SmcContentType {
    // 纯用户输入
    USER_INPUT,
    // 系统模式内容
    SYSTEM_CONTENT,
    // 系统模式内容+用户输入
    SYSTEM_AND_INPUT,
    // 图片+用户输入
    PICTURE_AND_USER_INPUT,
    // 图片+快捷短语
    PICTURE_AND_SHORTCUT_PHRASES,
    // 图片+快捷求助
    PICTURE_AND_QUICK_HELP,
    // 音频+用户输入
    AUDIO_AND_USER_INPUT,
    // 音频+快捷短语
    AUDIO_AND_SHORTCUT_PHRASES,
    // 音频+快捷求助
    AUDIO_AND_QUICK_HELP
}
