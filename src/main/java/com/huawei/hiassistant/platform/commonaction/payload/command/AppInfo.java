/*
 * Holds an app's package name and display name for a command payload; CheckFaExist extends it with
 * module and ability names. Only the package name has a setter here.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload naming an app: its package name and display name.
 */
public class AppInfo extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String packageName;

    private String appName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
