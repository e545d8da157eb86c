/*
 * Sends generic cloud user data by taking the uid, data type, key map, values and version straight
 * from the request Bundle and packing them into a UserDataInfo for the IDS data operator. Only
 * upload does work: query returns empty and delete only logs. Validation is the inherited generic
 * check.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * IdsCommonCloudAdapter
 *
 */
public class IdsCommonCloudAdapter extends IdsCloudAbstractAdapter
{
    public IdsCommonCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Optional<Bundle> queryData()
    {
        KitLog.warn("IdsCommonCloudAdapter", "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void uploadData(ICloudDataCallback callback)
    {
        KitLog.debug("IdsCommonCloudAdapter", "uploadData");
        IdsManager.getInstance().getDataOperator().uploadUserData(buildUserDataInfo(), callback);
    }

    @Override
    public void deleteData(ICloudDataCallback callback)
    {
        KitLog.debug("IdsCommonCloudAdapter", "deleteData unexpected method call");
    }

    private UserDataInfo buildUserDataInfo() {
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        Map<String, String> dataMap = new HashMap<>();
        // Without a Map under dataMap, the keys stay an empty map; a Map found there is cast
        // unchecked, so its entries are treated as String to String without checking.
        if (mBundle != null) {
            Serializable serializable = mBundle.getSerializable("dataMap");
            if (serializable instanceof Map) {
                Map<String, String> temp = (Map<String, String>) serializable;
                dataMap = temp;
            }
        }
        String dataValue = BaseUtils.getStringFromBundle(mBundle, "values");
        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");
        // Each call gets a fresh request id, and an empty or absent dataVersion is sent as 1.0.
        return new UserDataInfo.Builder().setRequestId(UuidUtils.getUuid()).setUid(uuid)
                .setKeys(dataMap).setDataValue(dataValue).setDataType(dataType)
                .setDataVersion(TextUtils.isEmpty(dataVersion) ? "1.0" : dataVersion).build();
    }

    @Override
    public boolean isCustomizeDataValid() {
        return true;
    }
}
