/*
 * Builds the IDS request bundle for uploading the skill whitelist from the data bundle given at
 * construction. assembleIdsData copies the owner and uuid fields into a parameter bundle and picks
 * the table by upload method. It then adds the supplied values and a "dataMap" holding the uid,
 * and nests the whole bundle under the upload method name. handleUserData returns the bundle's raw
 * "values" string, and isDataValid accepts any input.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;

/**
 * ids 上传技能白名单
 */
public class IdsSkillWhiteInfoUserDataAdapter implements IdsUserDataAdapterInterface {

    private Bundle dataBundle;

    public IdsSkillWhiteInfoUserDataAdapter(Bundle dataBundle) {
        this.dataBundle = dataBundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String values) {
        KitLog.debug("IdsSkillWhiteInfoUserDataAdapter", "uploadMethod is {}", uploadMethod);
        Bundle clientParams = new Bundle();
        clientParams.putString("mainKey", "uid");
        clientParams.putString("ownerId", BaseUtils.getStringFromBundle(dataBundle,
                "ownerId"));
        String uid = BaseUtils.getStringFromBundle(dataBundle, "uuid");
        clientParams.putString("uuid", uid);
        // This table applies to every upload method except "local", which switches to the common
        // entities table below.
        clientParams.putString("dataType", "entities_featuresCardSkillWhiteList");
        if (TextUtils.equals(uploadMethod, "local")) {
            clientParams.putString("dataType", "t_entities_common");
        }
        clientParams.putString("uploadMethod", uploadMethod);
        clientParams.putString("values", values);
        HashMap dataMap = new HashMap<String, Object>();
        dataMap.put("uid", uid);
        clientParams.putSerializable("dataMap", dataMap);
        Bundle bundle = new Bundle();
        // The parameters are keyed by the upload method string, so the caller must look them up
        // with the same string it passed in.
        bundle.putBundle(uploadMethod, clientParams);
        return bundle;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(dataBundle, "values");
    }

    @Override
    public boolean isDataValid(String bundle) {
        return true;
    }
}
