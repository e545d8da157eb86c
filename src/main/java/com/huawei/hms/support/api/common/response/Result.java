package com.huawei.hms.support.api.common.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * An IM entity sent to or from the IM service.
 */
public class Result implements IMessageEntity {
    @Packed
    private int result;

    public Result() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
