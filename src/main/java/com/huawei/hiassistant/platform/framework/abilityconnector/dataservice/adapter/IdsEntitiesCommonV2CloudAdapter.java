/*
 * Builds a UserDataInfo whose data type and keys come from the serializable "dataMap" in the
 * bundle instead of fixed keys. Its "keyType" entry is the data type, and every other entry with a
 * non-empty key and value becomes a key. Uid fallback, request id, data value and the "1.0"
 * version default work as in IdsEntitiesCommonCloudAdapter. isCustomizeDataValid requires a
 * "dataMap" with a non-empty "keyType".
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 按dataMap组装键值的cloud数据共享适配类
 */
public class IdsEntitiesCommonV2CloudAdapter extends BaseIdsEntitiesCommonCloudAdapter {
    private static final String TAG = "IdsEntitiesCommonV2CloudAdapter";

    public IdsEntitiesCommonV2CloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public UserDataInfo assembleUserDataInfo() {
        Serializable dataMapSerializable = mBundle.getSerializable("dataMap");
        Map<String, String> keyMap = new HashMap<>();
        String dataType = "";
        // A missing or non-Map dataMap leaves the key map empty and the data type "". Keys and
        // values are cast to String, so other types raise ClassCastException.
        if (dataMapSerializable instanceof Map) {
            Map dataMap = (Map) dataMapSerializable;
            dataType = (String) dataMap.get("keyType");
            dataMap.forEach((t, u) -> putValidEntry(keyMap, (String) t, (String) u));
        }
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }
        String dataValue = BaseUtils.getStringFromBundle(mBundle, "values");
        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");
        return new UserDataInfo.Builder()
                .setRequestId(UuidUtils.getUuid())
                .setUid(udid)
                .setKeys(keyMap)
                .setDataValue(dataValue)
                .setDataType(dataType)
                .setDataVersion(TextUtils.isEmpty(dataVersion) ?
                        "1.0" : dataVersion)
                .build();
    }

    /**
     * Example: {"keyType": "t", "a": "1", "b": ""} yields dataType "t" and keys {"a": "1"}.
     * "keyType" is excluded because it already serves as the data type.
     */
    private static void putValidEntry(Map<String, String> keyMap, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if ("keyType".equals(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        keyMap.put(key, value);
    }

    @Override
    public boolean isCustomizeDataValid() {
        if (!mBundle.containsKey("dataMap")) {
            KitLog.warn(TAG, "bundle has not dataMap");
            return false;
        }
        Serializable dataMapSerializable = mBundle.getSerializable("dataMap");
        // A dataMap that is not a Map is treated like one without keyType, and the check fails.
        if (TextUtils.isEmpty(dataMapSerializable instanceof Map ?
                (String) ((Map) dataMapSerializable).get("keyType") : null)) {
            KitLog.warn(TAG, "dataMap has not keyType");
            return false;
        }
        return true;
    }
}
