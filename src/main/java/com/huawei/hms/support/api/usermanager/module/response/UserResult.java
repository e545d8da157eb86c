package com.huawei.hms.support.api.usermanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * An IM entity sent to or from the IM service.
 */
public class UserResult implements IMessageEntity {
    public UserResult() {
    }
}
