/*
 * Holds four integer settings as an IMessageEntity, each annotated @Packed and reached only
 * through its own getter and setter; ConfigManagerImpl names this class as the result type of both
 * getImConfig calls.
 */
package com.huawei.hms.support.api.configmanager.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class IMConfig implements IMessageEntity {
    /**
     * All four fields are primitive ints, so a setting that was never set reads as 0 rather than
     * null.
     */
    @Packed
    private int editTime;

    @Packed
    private int maxNumber;

    @Packed
    private int onlineBGTime;

    @Packed
    private int retractTime;

    public int getEditTime() {
        return this.editTime;
    }

    public int getMaxNumber() {
        return this.maxNumber;
    }

    public int getOnlineBGTime() {
        return this.onlineBGTime;
    }

    public int getRetractTime() {
        return this.retractTime;
    }

    public void setEditTime(int editTime) {
        this.editTime = editTime;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setOnlineBGTime(int onlineBGTime) {
        this.onlineBGTime = onlineBGTime;
    }

    public void setRetractTime(int retractTime) {
        this.retractTime = retractTime;
    }
}
