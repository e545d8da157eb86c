/*
 * Rebuilds contact user data for upload. The "values" JSON from the source bundle, which holds a
 * "contacts" array, is re-serialized per upload method and wrapped in a bundle with fixed ownerId
 * "PHONE", dataType "entities_contacts" and toIdsType 1001. Method "all" yields a parent bundle
 * with both "cloud" and "local" children; any other method yields one child under its own name.
 * Payloads over 1400000 bytes are trimmed by IdsUserDataUtil.limitUserData, and so are local
 * payloads above 5000 contacts when the "dm" plugin version code is below 1000016201. Only the
 * cloud path records counts through OperationReportUtils.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.DataServiceConstants;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人数据适配器
 */
public class IdsContactUserDataAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "IdsContactUserDataAdapter";

    private Bundle bundle;

    public IdsContactUserDataAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String internalSdkVersionCode) {
        KitLog.debug(TAG, "uploadMethod:" + uploadMethod);
        if (TextUtils.equals("all", uploadMethod)) {
            String cloudValues = handleMethodData("cloud");
            // With a "dm" plugin at or above 1000016201, local values would come from
            // buildUploadValues(false, false, ...), which gives the same string as the cloud
            // values minus the report. The cloud result is therefore reused instead of parsing
            // again.
            String localValues = PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(),
                    "dm") < 1000016201 ?
                    handleMethodData("local") : cloudValues;
            Bundle assembleBundle = new Bundle();
            Bundle cloudBundle = buildUploadBundle("cloud", cloudValues);
            assembleBundle.putBundle("cloud", cloudBundle);
            // The local bundle starts as a copy of the cloud one, keeping ownerId, dataMap, uuid,
            // dataType and toIdsType; only values and uploadMethod are replaced.
            Bundle localBundle = cloudBundle.deepCopy();
            localBundle.putString("values", localValues);
            localBundle.putString("uploadMethod",
                    "local");
            assembleBundle.putBundle("local", localBundle);
            return assembleBundle;
        } else {
            Bundle assembleBundle = new Bundle();
            // Any method other than "all" is passed straight through. An unknown one still gets a
            // child bundle, with values "" unless the source values were empty.
            Bundle methodBundle = buildUploadBundle(uploadMethod, handleMethodData(uploadMethod));
            assembleBundle.putBundle(uploadMethod, methodBundle);
            return assembleBundle;
        }
    }

    private String handleMethodData(String uploadMethod) {
        KitLog.info(TAG, "handleMethodData uploadMethod:" + uploadMethod);
        String values = BaseUtils.getStringFromBundle(bundle, "values");
        // TextUtils.isEmpty also matches null, so a missing "values" is returned as is, null
        // included, whatever the method.
        if (TextUtils.isEmpty(values)) {
            KitLog.warn(TAG, "user data empty");
            return values;
        } else if (TextUtils.equals("cloud", uploadMethod)) {
            return buildUploadValues(true, false, values);
        } else if (TextUtils.equals("local", uploadMethod)) {
            // Older "dm" plugins get the length-split variant, which also triggers trimming above
            // 5000 contacts.
            if (PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(),
                    "dm") < 1000016201) {
                KitLog.info(TAG, "dm low version");
                return buildUploadValues(false, true, values);
            }
            return buildUploadValues(false, false, values);
        } else {
            KitLog.warn(TAG, "invalid uploadMehtod");
            return "";
        }
    }

    private Bundle buildUploadBundle(String uploadMethod, String values) {
        Bundle uploadBundle = new Bundle();
        uploadBundle.putString("ownerId",
                "PHONE");

        // The same owner appears under the lowercase key "ownerid" in this raw serializable map,
        // alongside the "ownerId" string.
        HashMap dataMap = new HashMap();
        dataMap.put("ownerid",
                "PHONE");
        uploadBundle.putSerializable("dataMap", dataMap);

        uploadBundle.putString(
                "uuid",
                BaseUtils.getStringFromBundle(bundle, "uuid"));
        uploadBundle.putString("dataType",
                "entities_contacts");
        uploadBundle.putInt("toIdsType",
                1001);
        //传入新的values：根据uploadMethod适配不同的values
        uploadBundle.putString("values", values);
        uploadBundle.putString("uploadMethod", uploadMethod);
        return uploadBundle;
    }

    private String buildUploadValues(boolean isCloud, boolean isSplitByLength, String values) {
        try {
            //获取所有联系人数组
            JSONObject valueJson = new JSONObject(values);
            // getJSONArray throws JSONException when "contacts" is missing or not an array; the
            // catch below then returns the input unchanged.
            JSONArray contactArray = valueJson.getJSONArray("contacts");
            if (contactArray == null) {
                KitLog.warn(TAG, "contact empty!");
                return values;
            }
            //初始化各个长度
            int originalContactCount = contactArray.length();
            int uploadContactCount;
            String uploadValues = assembleContactJson(contactArray);
            int jsonBytesLength = uploadValues.getBytes(DataServiceConstants.utf8Charset).length;

            // Example: 6000 contacts at 900000 bytes stay whole for cloud. With isSplitByLength
            // the count exceeds 5000, so limitUserData runs with 5000. A 1500000-byte cloud
            // payload runs it with 0 in that place.
            if (jsonBytesLength <= 1400000
                    && !needsSplit(isSplitByLength, contactArray)) {
                uploadContactCount = originalContactCount;
            } else {
                //限制联系人数量
                JSONArray limitedArray = IdsUserDataUtil.limitUserData(contactArray, isSplitByLength,
                        isSplitByLength ? 5000 : 0,
                        1399924,
                        16);
                // A null result from the limiter counts as 0 uploaded contacts and becomes an
                // empty payload through assembleContactJson.
                uploadContactCount = limitedArray == null ? 0 : limitedArray.length();
                uploadValues = assembleContactJson(limitedArray);
            }
            if (IAssistantConfig.getInstance().isLogDebug()) {
                KitLog.debug(TAG, "byteLength:{}",
                        uploadValues.getBytes(DataServiceConstants.utf8Charset).length);
            }
            KitLog.info(TAG, "originalContactCount: " + originalContactCount + " uploadContactCount:" + uploadContactCount);
            // Reporting is limited to the cloud call. In "all" mode the local values are either
            // reused or built with isCloud false, so one assembly records at most once.
            if (isCloud) {
                OperationReportUtils.getInstance().getContactUploadInfoRecord()  //记录上报信息
                        .setContactNum(contactArray.length())
                        .setUploadNum(uploadContactCount);
            }
            return uploadValues;
        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error");
            return values;
        }
    }

    /**
     * The threshold is strictly more than 5000: exactly 5000 contacts does not force a split.
     */
    private boolean needsSplit(boolean isSplitByLength, JSONArray contactArray) {
        return isSplitByLength && contactArray != null &&
                contactArray.length() > 5000;
    }

    /**
     * Output shape is {"contacts": "<array text>", "extension": ...}, so the array is stored as a
     * string rather than nested JSON. A null array or a failed put gives "".
     */
    private String assembleContactJson(JSONArray contactArray) {
        if (contactArray == null) {
            KitLog.warn(TAG, "contactArray null!");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contacts", contactArray.toString());
            jsonObject.put("extension", ContactUtils.getUploadExtensionInfo());
            return jsonObject.toString();
        } catch (JSONException e) {
            KitLog.error(TAG, "assemble contact error");
            return "";
        }
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(bundle, "values");
    }

    /**
     * Empty or missing values count as valid. Non-empty values must parse as a JSON object whose
     * "contacts" member is an array.
     */
    @Override
    public boolean isDataValid(String dataType) {
        String values = BaseUtils.getStringFromBundle(bundle, "values");
        if (!TextUtils.isEmpty(values)) {
            try {
                JSONObject valueJson = new JSONObject(values);
                if (!valueJson.has("contacts") ||
                        !(valueJson.get("contacts") instanceof JSONArray)) {
                    KitLog.warn(TAG, "value invalid!");
                    return false;
                }
            } catch (JSONException e) {
                KitLog.warn(TAG, "value parse error!");
                return false;
            }
        }
        return true;
    }
}
