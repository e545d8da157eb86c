package com.huawei.capture.event;

/**
 * WideAngleAvaiableEvent
 */
public class WideAngleAvaiableEvent {
}
