package com.huawei.preview.event;

/**
 * 释放全局音频播放器event定义
 */
public class ReleaseAudioPlayerEvent {
}
