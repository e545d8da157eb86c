/*
 * Holds one immutable tag string as the payload of an event object.
 */
package com.huawei.meetime.util.event;

public class DeleteCurrentDeviceEvent {
    private final String tag;

    public DeleteCurrentDeviceEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
