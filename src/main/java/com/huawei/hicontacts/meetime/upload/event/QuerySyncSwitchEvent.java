/*
 * Marker event without fields; receivers can tell it apart only by its type.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class QuerySyncSwitchEvent {
    public QuerySyncSwitchEvent() {}
}
