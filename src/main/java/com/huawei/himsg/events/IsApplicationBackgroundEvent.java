package com.huawei.himsg.events;

/**
 * Event about the application being in the background
 */
public class IsApplicationBackgroundEvent {
}
