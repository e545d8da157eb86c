/*
 * Holds a flag string and an extInfo string as @Packed fields, built either empty and filled by
 * setters or in one step by the two-argument constructor.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class UserUpdateInfo implements IMessageEntity {
    @Packed
    private String extInfo;

    @Packed
    private String flag;

    public UserUpdateInfo() {
    }

    /**
     * Takes flag first and extInfo second, the reverse of the field declaration order.
     */
    public UserUpdateInfo(String flag, String extInfo) {
        this.flag = flag;
        this.extInfo = extInfo;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
