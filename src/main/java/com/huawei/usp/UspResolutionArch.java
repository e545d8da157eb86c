package com.huawei.usp;

/**
 * UspResolutionArch
 */
public class UspResolutionArch {
    private Object width;
    private Object height;
    private Object minFrameRate;
    private Object maxFrameRate;

    public void setWidth(Object arg0) {
        this.width = arg0;
    }

    public void setHeight(Object arg0) {
        this.height = arg0;
    }

    public void setMinFrameRate(Object arg0) {
        this.minFrameRate = arg0;
    }

    public void setMaxFrameRate(Object arg0) {
        this.maxFrameRate = arg0;
    }
}
