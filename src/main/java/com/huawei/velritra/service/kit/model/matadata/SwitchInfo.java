/*
 * Describes a switch state for fastjson as a path string plus the values stored under the on and
 * off keys.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 状态信息
 *
 */

public class SwitchInfo {
    /**
     * 关闭
     */
    @JSONField(name = "off")
    public Object mOff;
    /**
     * 打开
     */
    @JSONField(name = "on")
    public Object mOn;
    /**
     * 参数位置
     */
    @JSONField(name = "path")
    public String mPath;

    /**
     * mOff and mOn are typed Object, so the on and off keys may hold any JSON value, such as a
     * number, string, boolean or nested object, and callers must check the runtime type.
     */
    @JSONField(name = "off")
    public Object getOff() {
        return mOff;
    }

    @JSONField(name = "on")
    public Object getOn() {
        return mOn;
    }

    @JSONField(name = "path")
    public String getPath() {
        return mPath;
    }

    @JSONField(name = "off")
    public void setOff(Object off) {
        this.mOff = off;
    }

    @JSONField(name = "on")
    public void setOn(Object on) {
        this.mOn = on;
    }

    @JSONField(name = "path")
    public void setPath(String path) {
        this.mPath = path;
    }
}
