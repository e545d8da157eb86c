package com.huawei.hms.support.api.im;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.im.impl.JsonBean;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import org.json.JSONException;

/**
 * JSON text of the IM layer's beans (their "_" fields, see {@link JsonBean}) and of its
 * entities (their packed fields, see {@link JsonUtil}); the two meet under the same keys.
 */
public final class JsonConverter {
    private static final String TAG = "JsonConverter";

    private JsonConverter() {
    }

    /** Gives the bean's JSON text, or "" when it cannot be written. */
    public static String beanToJson(JsonBean bean) {
        if (bean == null) {
            return "";
        }
        try {
            return String.valueOf(bean.case2Json());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            HMSLog.e(TAG, "beanToJson failed " + e.getMessage());
            return "";
        }
    }

    /** Gives the entity's JSON text, or "" when JSON refuses a value. */
    public static String entityToJson(IMessageEntity entity) throws IllegalAccessException {
        try {
            return JsonUtil.toJsonObject(entity).toString();
        } catch (JSONException e) {
            HMSLog.e(TAG, "entityToJson failed " + e.getMessage());
            return "";
        }
    }
}
