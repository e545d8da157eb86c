/*
 * Builds the UserDataInfo for generic entity data from flat bundle keys. "mainKey" becomes the
 * data type, "ownerId" and "exKey1" to "exKey3" fill the key map under "ownerId" and "exkey1" to
 * "exkey3", and "values" is the data value. The uid falls back from "udid" to "uuid" to a privacy
 * uuid, a fresh request id is made on each call, and an empty "dataVersion" becomes "1.0".
 * isCustomizeDataValid requires a non-empty "mainKey" and "ownerId".
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用实体数据云共享适配类
 */
public class IdsEntitiesCommonCloudAdapter extends BaseIdsEntitiesCommonCloudAdapter {
    private static final String TAG = "IdsEntitiesCommonCloudAdapter";

    public IdsEntitiesCommonCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public UserDataInfo assembleUserDataInfo() {
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        // Same uid fallback as the contact adapter: an empty udid takes the uuid, which itself
        // defaults to the privacy uuid.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }
        String dataType = BaseUtils.getStringFromBundle(mBundle, "mainKey");
        // All four keys are put whatever their value, unlike IdsEntitiesCommonV2CloudAdapter,
        // which drops empty entries.
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("ownerId",
                BaseUtils.getStringFromBundle(mBundle, "ownerId"));
        keyMap.put("exkey1",
                BaseUtils.getStringFromBundle(mBundle, "exKey1"));
        keyMap.put("exkey2",
                BaseUtils.getStringFromBundle(mBundle, "exKey2"));
        keyMap.put("exkey3",
                BaseUtils.getStringFromBundle(mBundle, "exKey3"));

        String dataValue = BaseUtils.getStringFromBundle(mBundle, "values");
        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");
        // Example: a dataVersion of "" or a missing one gives "1.0"; "2.1" passes through
        // unchanged.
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

    @Override
    public boolean isCustomizeDataValid() {
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(mBundle, "mainKey"))) {
            KitLog.warn(TAG, "mainKey empty");
            return false;
        }
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(mBundle, "ownerId"))) {
            KitLog.warn(TAG, "ownerId empty");
            return false;
        }
        return true;
    }
}
