/*
 * Marker event with no fields, distinguished only by its class.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class UnbindEvent {
    public UnbindEvent() {}
}
