/*
 * Holds a request pair of an integer data id and an integer mode, both set by the constructor and
 * replaceable later through the setters.
 */
package com.huawei.hiassistant.platform.base.bean;

public class AwarenessReqParam {
    private int dataId;
    private int mode;
    public AwarenessReqParam(int dataId, int mode) {
        this.dataId = dataId;
        this.mode = mode;
    }

    public int getDataId() {
        return dataId;
    }

    public int getMode() {
        return mode;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
