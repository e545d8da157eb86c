/*
 * Forwards the request Bundle unchanged. assembleIdsData nests the whole constructor Bundle under
 * the upload method key and copies its dataType to the top level, handleUserData returns its
 * values, and every data check passes.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

/**
 * 透传Adapter
 *
 */
public class IdsPassthroughUserDataAdapter implements IdsUserDataAdapterInterface {
    private Bundle bundle;

    public IdsPassthroughUserDataAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String dataValues) {
        Bundle dataBundle = new Bundle();
        // Any method name, even an unknown one, becomes the key.
        dataBundle.putBundle(uploadMethod, bundle);
        dataBundle.putString("dataType", BaseUtils.getStringFromBundle(bundle, "dataType"));
        return dataBundle;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(bundle, "values");
    }

    @Override
    public boolean isDataValid(String method) {
        return true;
    }
}
