package com.huawei.capture.event;

/**
 * MediaEffectAvailableEvent
 */
public class MediaEffectAvailableEvent {
}
