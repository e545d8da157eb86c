/*
 * Static helpers for user data sent to IDS: a request check, a byte and count cap over a JSON
 * array, contact parsing from a JSON string, and mapping a sync result code into an operation
 * report. The methods share no state.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IDS 用户数据工具类
 */
public class IdsUserDataUtil {
    /**
     * 请求参数是否可用
     *
     * @param params 参数
     * @param dataValue 数据值
     * @return 是否可用
     */
    public static boolean isParamsValid(Intent params, String dataValue) {
        // Checks run in order and the first failure returns false: the intent, its extras, then
        // non-empty uuid, userDataType and saveLocation, and finally the data value itself.
        if (params == null) {
            KitLog.warn("IdsUserDataUtil", "params is null");
            return false;
        }
        if (params.getExtras() == null) {
            KitLog.warn("IdsUserDataUtil", "bundle is null");
            return false;
        }

        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(params, "uuid"))) {
            KitLog.warn("IdsUserDataUtil", "uuid is empty");
            return false;
        }

        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(params, "userDataType"))) {
            KitLog.warn("IdsUserDataUtil", "userDataType is empty");
            return false;
        }

        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(params, "saveLocation"))) {
            KitLog.warn("IdsUserDataUtil", "uploadMethod is empty");
            return false;
        }

        if (TextUtils.isEmpty(dataValue)) {
            KitLog.warn("IdsUserDataUtil", "dataValues empty");
            return false;
        }
        return true;
    }

    /**
     * 用户数据限制
     *
     * @param userData 原始用户数据
     * @param isNum 是否限定数量
     * @param maxTotalNum 最大总个数
     * @param maxBytes 最大总字节数
     * @param itemNameLength 单个昵称最大限制
     * @return JSONArray 限制之后的用户数据
     */
    public static JSONArray limitUserData(JSONArray userData, boolean isNum, int maxTotalNum, int maxBytes,
            int itemNameLength) {
        // A null array is returned as null, unchanged.
        if (userData == null) {
            KitLog.warn("IdsUserDataUtil", "jsonArray is null");
            return userData;
        }
        KitLog.info("IdsUserDataUtil", "data limit");
        try {
            JSONArray modifiedData = new JSONArray();
            int totalBytes = 0;
            int num = 0;
            for (int i = 0; i < userData.length(); i++) {
                JSONObject values = userData.getJSONObject(i);
                int valueLen = values.toString().getBytes(DataServiceConstants.utf8Charset).length;
                // Each item costs itemNameLength plus its UTF-8 JSON length plus one, summed
                // across items. For example, with itemNameLength 10, maxBytes 100 and 20-byte
                // items, the running totals are 31, 62, 93 and 124, so three items are kept.
                totalBytes += itemNameLength + valueLen + 1;
                if (totalBytes > maxBytes) {
                    KitLog.warn("IdsUserDataUtil", "upload userData bytes exceed limit!");
                    // Trimming keeps only the prefix before the first overflow; a later, smaller
                    // item that would fit is never tried.
                    return modifiedData;
                } else {
                    if (isNum) {
                        // The count cap applies only when isNum is true and is checked after the
                        // byte cap, so with maxTotalNum 2 at most two items are kept.
                        if (num + 1 > maxTotalNum) {
                            KitLog.warn("IdsUserDataUtil", "upload userData num exceed limit!");
                            return modifiedData;
                        }
                    }
                    modifiedData.put(values);
                    num++;
                }
            }
            return modifiedData;
        } catch (JSONException e) {
            KitLog.error("IdsUserDataUtil", "parse json error");
        }
        // On a JSON error, such as an element that is not an object, the original untrimmed array
        // is returned.
        return userData;
    }

    /**
     * 上报联系人同步操作结果
     *
     * @param result 原始成功错误码
     */
    public static void reportContactUploadResult(int result) {
        int uploadResult;
        // Maps the raw code for the report: 0 becomes 1, 101 becomes 2, and any other code becomes
        // 0.
        if (result == 0) {
            uploadResult = 1;
        } else if (result == 101) {
            uploadResult = 2;
        } else {
            uploadResult = 0;
        }

        OperationReportUtils.getInstance().getContactUploadInfoRecord().setResult(String.valueOf(uploadResult));
        OperationReportUtils.getInstance().reportContactUploadInfo();
    }

    /**
     * json数据解析出联系人数据
     *
     * @param values 用户请求数据
     * @return Optional 联系人数据
     */
    public static Optional<JSONArray> parseContacts(String values) {
        if (TextUtils.isEmpty(values)) {
            KitLog.warn("IdsUserDataUtil", "user data empty");
            return Optional.empty();
        }
        try {
            JSONObject jsonObject = new JSONObject(values);
            // The input is parsed as an object whose contacts field is read as JSON array text. A
            // missing field or malformed JSON yields an empty Optional.
            JSONArray userData = new JSONArray(jsonObject.getString("contacts"));
            return Optional.ofNullable(userData);
        } catch (JSONException e) {
            KitLog.error("IdsUserDataUtil", "json parse error");
        }
        return Optional.empty();
    }
}
