/*
 * Holds two @Packed ints, retractTime and editTime, with getters and no setters, so code outside
 * this class can only read them. toString prints both, for example RevokeConfig{retractTime=120,
 * editTime=60}.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class RevokeConfig implements IMessageEntity {
    @Packed
    private int retractTime;

    @Packed
    private int editTime;

    public int getEditTime() {
        return editTime;
    }

    public int getRetractTime() {
        return retractTime;
    }

    /**
     * Extended method.
     *
     * @return Returns a string carrying data.
     */
    @Override
    public String toString() {
        return "RevokeConfig{" + "retractTime=" + this.retractTime + ", editTime=" + this.editTime + '}';
    }
}
