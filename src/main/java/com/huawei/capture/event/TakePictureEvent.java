package com.huawei.capture.event;

/**
 * class TakePictureEvent
 */
public class TakePictureEvent {
}
