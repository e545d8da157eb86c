package com.huawei.hms.support.api.common.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * Base of the IM requests: the module names that route a request between the app's modules.
 */
public class ImKitBaseReq implements IMessageEntity {
    @Packed
    private String moduleName;

    @Packed
    private String selfModuleName;

    public ImKitBaseReq() {
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getSelfModuleName() {
        return selfModuleName;
    }

    public void setSelfModuleName(String selfModuleName) {
        this.selfModuleName = selfModuleName;
    }
}
