/*
 * Read-only map from versioned error codes to English messages for service binding, timeout,
 * remote call, interruption and null-response failures.
 */
package com.huawei.petalpaysdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付错误信息
 */
public class PayErrorMessages {
    public static final Map<String, String> errorMessages = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put("v1:0001", "service not exist or no permission");
            put("v1:0002", "bind service time out after three time try");
            put("v1:0003", "remote exception occured");
            put("v1:0004", "interrupted exception occured");
            put("v1:0005", "resp is null");
        }
    });
}
