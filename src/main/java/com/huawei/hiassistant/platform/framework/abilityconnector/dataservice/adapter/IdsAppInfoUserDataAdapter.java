/*
 * Packages the installed-application list for IDS storage locally, in the cloud, or both.
 * isDataValid checks that the constructor Bundle has an ownerId and an installAppInfo JSON array.
 * handleUserData shrinks oversized values, and assembleIdsData wraps the chosen string into
 * per-method Bundles built by buildBundle. Each built Bundle starts as a copy of the constructor
 * Bundle, so all of its keys come through unless they are overwritten.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.DataServiceConstants;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.util.HashMap;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装应用信息
 *
 */
public class IdsAppInfoUserDataAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "IdsAppInfoUserDataAdapter";

    private Bundle bundle;

    public IdsAppInfoUserDataAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    private Bundle buildBundle(String uploadMethod, String dataValues) {
        // Copying leaves the constructor Bundle unchanged while keys are added, and carries over
        // all of its existing keys.
        Bundle result = new Bundle(bundle);
        result.putString("dataVersion", "1.0");
        result.putString("mainKey", "entities_userApplications");
        // Local and cloud use different table types; any other method gets only the version and
        // main key.
        if (TextUtils.equals(uploadMethod, "local")) {
            result.putString("dataType", "t_entities_common");
            result.putString("uploadMethod", "local");
        }
        if (TextUtils.equals(uploadMethod, "cloud")) {
            result.putString("uploadMethod", "cloud");
            result.putString("dataType", "t_entities_common_v2");
            HashMap<String, String> map = new HashMap<>();
            map.put("keyType", "entities_userApplications");
            // A null device name falls back to phone.
            map.put("deviceCategory", Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"));
            map.put("lang", "zh");
            result.putSerializable("dataMap", map);
        }
        // When dataValues is empty, no values key is written, so any values already in the source
        // Bundle stays in the copy.
        if (TextUtils.isEmpty(dataValues)) {
            KitLog.debug(TAG, "userData is empty");
            return result;
        }
        result.putString("values", dataValues);
        return result;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String dataValues) {
        KitLog.info(TAG, "uploadMethod:" + uploadMethod);
        Bundle ret = new Bundle();
        // For all, the two Bundles are built separately and stored under cloud and local; for any
        // other method, the method name itself is the key.
        if (TextUtils.equals("all", uploadMethod)) {
            ret.putBundle("cloud", buildBundle("cloud", dataValues));
            ret.putBundle("local", buildBundle("local", dataValues));
            return ret;
        }
        ret.putBundle(uploadMethod, buildBundle(uploadMethod, dataValues));
        return ret;
    }

    @Override
    public String handleUserData() {
        String values = BaseUtils.getStringFromBundle(bundle, "values");
        // Size is measured in UTF-8 bytes, not characters. A 15000-byte string is returned
        // untouched, while a 25000-byte one has its installAppInfo array cut down against the
        // 20000 limit.
        if (values.getBytes(DataServiceConstants.utf8Charset).length < 20000) {
            return values;
        }
        try {
            JSONObject jsonObject = new JSONObject(values);
            JSONArray jsonArray = IdsUserDataUtil.limitUserData(jsonObject.getJSONArray("installAppInfo"),
                    false, -1, 20000, 0);
            return jsonObject.put("installAppInfo", jsonArray).toString();
        } catch (JSONException e) {
            KitLog.error(TAG, "parse json error");
            return values;
        }
    }

    @Override
    public boolean isDataValid(String method) {
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "ownerId"))) {
            KitLog.warn(TAG, "ownerId is empty");
            return false;
        }

        String dataValues = BaseUtils.getStringFromBundle(bundle, "values");
        try {
            JSONObject valuesObject = new JSONObject(dataValues);
            // A missing installAppInfo key makes get throw, which is caught and reported as
            // invalid.
            Object object = valuesObject.get("installAppInfo");
            if (!(object instanceof JSONArray)) {
                KitLog.warn(TAG, "dataValues is not JSONArray");
                return false;
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "parse json error");
            return false;
        }
        return true;
    }
}
