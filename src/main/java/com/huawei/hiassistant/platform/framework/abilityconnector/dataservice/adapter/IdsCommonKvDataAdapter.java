/*
 * Reads, writes and deletes rows in an IDS common key-value table chosen by the Bundle's dataType,
 * using the Bundle's dataMap as the column values. Each operation fetches the dataMap, fills in a
 * uid where needed and logs the entries. It then runs a CommonKvBuilder request synchronously with
 * a new random request id, passing this app's package name as both caller and package. Upload and
 * delete report the response code and description to the callback, using 1 and ids fail when no
 * response comes back; query returns the rows as a JSON string.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * IdsCommonKvDataAdapter
 *
 */
public class IdsCommonKvDataAdapter extends IdsCloudAbstractAdapter {
    /**
     * Cached on first use by getCallerPackageName.
     */
    private String packageName;

    public IdsCommonKvDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void deleteData(ICloudDataCallback callBack) {
        KitLog.info("IdsCommonKvDataAdapter", "deleteData");
        HashMap<String, Object> values = getDataMap();
        // A delete always carries a uid, taken from the map or, when that is absent, from HMS
        // access info.
        values.put("uid", resolveUid((values.get("uid"))));
        values.forEach((k, v) -> logDeleteEntry(k, v));
        // 数据类型
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter", "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        Optional<IdsCommonResponseData> optionalRsp = new CommonKvBuilder.DeleteBuilder()
            .setRequestId(requestId)
            .setCaller(getCallerPackageName())
            .setPackageName(getCallerPackageName())
            .setTableName(dataType)
            .setValues(values)
            .build()
            .execute(IAssistantConfig.getInstance().getAppContext());
        // The delete has already run by this point; a null callback only means the outcome is not
        // reported.
        if (callBack == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "callBack null");
            return;
        }
        callBack.onResult(optionalRsp.map(IdsCommonResponseData::getRetCode).orElse(1),
            optionalRsp.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    @Override
    public boolean isDataValid(int action) {
        if (mBundle == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "bundle invalid");
            return false;
        }
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        if (TextUtils.isEmpty(dataType)) {
            return false;
        }
        return true;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.info("IdsCommonKvDataAdapter", "queryData");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        HashMap<String, Object> values = getDataMap();
        // The two visible tables are queried without a uid; all other tables get one filled in.
        if (isUidRequired(dataType)) {
            values.put("uid", resolveUid(values.get("uid")));
        }
        values.forEach((k, v) -> logQueryEntry(k, v));
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter", "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        Optional<IdsCommonResponseData> optionalRsp = new CommonKvBuilder.QueryBuilder()
            .setRequestId(requestId)
            .setCaller(getCallerPackageName())
            .setPackageName(getCallerPackageName())
            .setTableName(dataType)
            .setValues(values)
            .build()
            .execute(IAssistantConfig.getInstance().getAppContext());
        // A failed request yields no rows, so an empty list is serialized rather than an empty
        // Optional being returned.
        List<Map<String, Object>> resultData = optionalRsp.map(IdsCommonResponseData::getDataValues).orElse(new ArrayList<>());
        KitLog.debug("IdsCommonKvDataAdapter", "query resultData size:{}", resultData.size());
        // Each row map becomes a JSONObject before the whole list is serialized into resultValue.
        List<JSONObject> resultUidData = resultData.stream().map(item -> toJsonObject(item)).collect(Collectors.toList());
        Bundle result = new Bundle();

        result.putString("resultValue", GsonUtils.toJson(resultUidData));
        return Optional.of(result);
    }

    /**
     * 上报数据
     *
     * @param callBack 回调
     */
    @Override
    public void uploadData(ICloudDataCallback callBack)
    {
        KitLog.info("IdsCommonKvDataAdapter", "uploadData");
        HashMap<String, Object> values = getDataMap();
        // As with delete, an update always carries a resolved uid.
        values.put("uid", resolveUid((values.get("uid"))));
        values.forEach((k, v) -> logUploadEntry(k, v));
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter", "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        Optional<IdsCommonResponseData> optionalRsp = new CommonKvBuilder.UpdateBuilder()
            .setRequestId(requestId)
            .setCaller(getCallerPackageName())
            .setPackageName(getCallerPackageName())
            .setTableName(dataType)
            .setValues(values)
            .build()
            .execute(IAssistantConfig.getInstance().getAppContext());
        if (callBack == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "callBack null");
            return;
        }
        callBack.onResult(optionalRsp.map(IdsCommonResponseData::getRetCode).orElse(1),
            optionalRsp.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    private static void logQueryEntry(String k, Object v) {
        KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", k, v);
    }

    private static void logDeleteEntry(String k, Object v) {
        KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", k, v);
    }

    private static void logUploadEntry(String k, Object v) {
        KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", k, v);
    }

    private static JSONObject toJsonObject(Map<String, Object> map) {
        return new JSONObject(map);
    }

    private String getCallerPackageName() {
        // The name is looked up from the app context once, then reused for all later requests on
        // this adapter.
        if (TextUtils.isEmpty(packageName)) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        }
        return packageName;
    }

    private boolean isUidRequired(String dataType) {
        // Returns false only for the two visible-table types; everything else, including an empty
        // dataType, needs a uid.
        return !TextUtils.equals(dataType, "t_ids_kv_va_visible_system_appscene")
            && !TextUtils.equals(dataType, "t_ids_kv_va_visible_response");
    }

    private HashMap<String, Object> getDataMap() {
        // Callers add the uid to the returned map, so it must be mutable; a null Bundle gives a
        // new empty map.
        if (mBundle == null) {
            KitLog.debug("IdsCommonKvDataAdapter", "data map null");
            return new HashMap<>();
        }
        Serializable serializable = mBundle.getSerializable("dataMap");
        // Only a HashMap is accepted; any other Map type under dataMap is ignored and an empty map
        // is used.
        if (serializable instanceof HashMap) {
            HashMap<String, Object> temp = (HashMap<String, Object>) serializable;
            return temp;
        }
        return new HashMap<>();
    }

    /**
     * Any non-null value whose string form is non-empty is used as is, so an Integer 42 becomes
     * "42". Otherwise the uid field of the synchronous HMS access-info response is used. When that
     * is missing or empty, a fixed constant is returned, so the result is never empty.
     */
    private <T> String resolveUid(T uid) {
        if (uid != null && !TextUtils.isEmpty(String.valueOf(uid))) {
            return String.valueOf(uid);
        }
        String resolvedUid = Optional.ofNullable(HmsProxyFactory.getHmsDelegateProxy()
            .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext()))
            .map(IdsCommonKvDataAdapter::getUidElement)
            .map(JsonElement::getAsString)
            .orElse("");
        return TextUtils.isEmpty(resolvedUid) ? "00000000000" : resolvedUid;
    }

    /**
     * Returns null when the response has no uid, which ends the Optional chain in resolveUid.
     */
    private static JsonElement getUidElement(JsonObject json) {
        return json.get("uid");
    }
}
