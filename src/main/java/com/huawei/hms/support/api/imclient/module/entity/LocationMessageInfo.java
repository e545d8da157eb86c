package com.huawei.hms.support.api.imclient.module.entity;

/**
 * A location message (content type 16) sent to or from the IM service.
 */
public class LocationMessageInfo extends MessageInfo {
    public LocationMessageInfo() {
    }
}
