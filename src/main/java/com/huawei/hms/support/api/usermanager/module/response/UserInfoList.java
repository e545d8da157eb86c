package com.huawei.hms.support.api.usermanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * An IM entity sent to or from the IM service.
 */
public class UserInfoList implements IMessageEntity {
    @Packed
    private String newVersion;

    public UserInfoList() {
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
