/*
 * Marker event with no fields; its class alone conveys the signal.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class CheckPeriodEvent {
    public CheckPeriodEvent() {}
}
