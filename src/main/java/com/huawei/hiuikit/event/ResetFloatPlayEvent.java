package com.huawei.hiuikit.event;

/**
 * 重新设置悬浮球播放位置的事件
 *
 */
public class ResetFloatPlayEvent {
}
