/*
 * Pairs an integer rtnType with an integer status; both read 0 until set. RemoteDevInfoEntityV3
 * returns a list of these from getRtnStatusList.
 */
package com.huawei.caas.voipmgr.common;

public class RtnStatusEntity {
    private int rtnType;
    private int status;

    public int getRtnType() {
        return rtnType;
    }

    public int getStatus() {
        return status;
    }

    public void setRtnType(int rtnType) {
        this.rtnType = rtnType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
