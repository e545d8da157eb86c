package com.huawei.hiuikit.event;

/**
 * 暂停音频播放的事件
 */
public class PauseAudioPlayEvent {
}
