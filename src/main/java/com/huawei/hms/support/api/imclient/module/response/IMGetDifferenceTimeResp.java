/*
 * Response entity holding a single differenceTime value as a String; it stays null until
 * setDifferenceTime is called.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class IMGetDifferenceTimeResp implements IMessageEntity {
    @Packed
    private String differenceTime;

    public String getDifferenceTime() {
        return this.differenceTime;
    }

    public void setDifferenceTime(String differenceTime) {
        this.differenceTime = differenceTime;
    }
}
