/*
 * Builds the nested Bundle used to push a user-data string to the cloud, for adapters that differ
 * only in the data type that subclasses return from getDataType. The constructor's Bundle supplies
 * the uuid, the userDataType and the raw values that handleUserData returns, and every data check
 * passes.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;

/**
 * 组装基类
 *
 */
public abstract class BaseIdsIdeaHubAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "BaseIdsIdeaHubAdapter";
    private Bundle mBundle;

    public BaseIdsIdeaHubAdapter(Bundle bundle) {
        this.mBundle = bundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String dataValues) {
        KitLog.debug(TAG, "uploadMethod is {}", uploadMethod);
        // Only the cloud method yields content; any other method, including local, gets an empty
        // Bundle.
        if (TextUtils.equals("cloud", uploadMethod)) {
            Bundle bundle = new Bundle();
            String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
            bundle.putString("uuid", uuid);
            bundle.putString("dataType", getDataType());
            bundle.putString("values", dataValues);
            HashMap<String, String> map = new HashMap<>();
            // The same uuid serves as both the record uid and the appId key.
            map.put("appId", uuid);
            map.put("userDataType", BaseUtils.getStringFromBundle(mBundle, "userDataType"));
            bundle.putSerializable("dataMap", map);
            Bundle dataBundle = new Bundle();
            dataBundle.putBundle(uploadMethod, bundle);
            return dataBundle;
        }
        return new Bundle();
    }

    public abstract String getDataType();

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(mBundle, "values");
    }

    @Override
    public boolean isDataValid(String method) {
        return true;
    }
}
