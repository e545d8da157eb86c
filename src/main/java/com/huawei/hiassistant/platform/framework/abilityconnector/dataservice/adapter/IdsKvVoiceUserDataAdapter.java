/*
 * Reads, updates and deletes voice-user key-value records in the IDS data service for this app.
 * Each public operation takes the optional "dataMap" entry of the inherited bundle, or an empty
 * map in its place. It makes sure the map has a "uid" key, looking the user id up through the HMS
 * proxy when it is absent. It then sends the map through a CommonKvBuilder request, with the
 * bundle's "dataType" as the table name. Delete and upload pass the IDS return code and
 * description to the callback, while query wraps the returned rows in a bundle.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * 处理声音id同步的ids agent的存取
 */
public class IdsKvVoiceUserDataAdapter extends IdsCloudAbstractAdapter {
    private static final String TAG = "idsKvVoiceUserDataAdapter";

    /**
     * Map key that holds the user id; addUid writes it only when the map has no entry under it.
     */
    private static final String KEY_ENTITY_NAME = "uid";

    private static final String KEY_PKG_NAME = "pkgName";

    private static final String KEY_VALUE = "value";

    /**
     * Cached by getPackageName on first use and re-read while still null or empty.
     */
    private String packageName;

    private Context appContext;

    {
        // Instance initializer, run right after the super constructor, so appContext is set before
        // any request executes.
        appContext = IAssistantConfig.getInstance().getAppContext();
    }

    /**
     * 创建适配器
     *
     * @param bundle bundle
     */
    public IdsKvVoiceUserDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void deleteData(ICloudDataCallback callback) {
        KitLog.info(TAG, "deleteData");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        // A null bundle, a missing entry or a non-Map value all give a fresh empty HashMap, so
        // addUid and the builder always receive a map.
        Map<String, Object> dataMap =
                Optional.ofNullable(mBundle)
                        .map(IdsKvVoiceUserDataAdapter::readDeleteDataMap)
                        .filter(IdsKvVoiceUserDataAdapter::isDeleteMap)
                        .map(IdsKvVoiceUserDataAdapter::toDeleteMap)
                        .orElse(new HashMap<>());
        // A uid already supplied by the caller is kept; only a map without one gets the account id
        // filled in.
        addUid(dataMap);
        Optional<IdsCommonResponseData> responseDataOptional = new CommonKvBuilder.DeleteBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(dataType)
                .setValues(dataMap)
                .build().execute(appContext);
        // The delete request has already run at this point, so a null callback only drops the
        // result report.
        if (callback == null) {
            KitLog.warn(TAG, "callBack null");
            return;
        }
        // An empty response is reported as code 1 with the description "ids fail".
        callback.onResult(
                responseDataOptional.map(IdsCommonResponseData::getRetCode).orElse(1),
                responseDataOptional.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    private static Serializable readDeleteDataMap(Bundle bundle) {
        return bundle.getSerializable("dataMap");
    }

    private static Map<String, Object> toDeleteMap(Serializable serializable) {
        return (Map<String, Object>) serializable;
    }

    private static boolean isDeleteMap(Serializable serializable) {
        return serializable instanceof Map;
    }

    @Override
    public boolean isCustomizeDataValid() {
        // Valid only when "dataMap" is a Map containing "userDataKey"; a non-Map value is treated
        // the same as an absent one.
        Optional<Map<String, Object>> dataMap = Optional.ofNullable(mBundle.getSerializable("dataMap"))
                .filter(IdsKvVoiceUserDataAdapter::isCustomizeMap)
                .map(IdsKvVoiceUserDataAdapter::toCustomizeMap);
        if (!dataMap.isPresent()) {
            KitLog.warn(TAG, "dataMap null");
            return false;
        }
        if (!dataMap.get().containsKey("userDataKey")) {
            KitLog.warn(TAG, "no dataType");
            return false;
        }
        return true;
    }

    private static Map<String, Object> toCustomizeMap(Serializable serializable) {
        return (Map<String, Object>) serializable;
    }

    private static boolean isCustomizeMap(Serializable serializable) {
        return serializable instanceof Map;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.info(TAG, "queryData");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        Map<String, Object> dataMap =
                Optional.ofNullable(mBundle)
                        .map(IdsKvVoiceUserDataAdapter::readQueryDataMap)
                        .filter(IdsKvVoiceUserDataAdapter::isQueryMap)
                        .map(IdsKvVoiceUserDataAdapter::toQueryMap)
                        .orElse(new HashMap<>());
        addUid(dataMap);
        Optional<IdsCommonResponseData> responseDataOptional = new CommonKvBuilder.QueryBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(dataType)
                .setValues(dataMap)
                .build().execute(appContext);
        // The raw list lets the response rows go into a parcelable list; an empty response gives
        // an empty list, so the returned Optional is always present.
        ArrayList queryList = new ArrayList<>();
        queryList.addAll(responseDataOptional.map(IdsCommonResponseData::getDataValues)
                .orElse(new ArrayList<>()));
        Bundle result = new Bundle();
        result.putParcelableArrayList("resultValue", queryList);
        return Optional.of(result);
    }

    private static Serializable readQueryDataMap(Bundle bundle) {
        return bundle.getSerializable("dataMap");
    }

    private static Map toQueryMap(Serializable serializable) {
        return (Map) serializable;
    }

    private static boolean isQueryMap(Serializable serializable) {
        return serializable instanceof Map;
    }

    @Override
    public void uploadData(ICloudDataCallback callback) {
        KitLog.info(TAG, "uploadData");
        Map<String, Object> dataMap =
                Optional.ofNullable(mBundle)
                        .map(IdsKvVoiceUserDataAdapter::readUploadDataMap)
                        .filter(IdsKvVoiceUserDataAdapter::isUploadMap)
                        .map(IdsKvVoiceUserDataAdapter::toUploadMap)
                        .orElse(new HashMap<>());
        addUid(dataMap);
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        // A missing "values" entry becomes an empty string, so the value key is always written.
        String values = mBundle.getString("values", "");
        // These puts come after addUid and overwrite any "pkgName" or "value" entries the caller
        // placed in the map.
        dataMap.put(KEY_PKG_NAME, getPackageName());
        dataMap.put(KEY_VALUE, values);
        // Debug-logs every entry that will be sent, including the uid.
        dataMap.forEach((key, value) -> logEntry(key, value));
        Optional<IdsCommonResponseData> responseDataOptional = new CommonKvBuilder.UpdateBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(dataType)
                .setValues(dataMap)
                .build().execute(appContext);
        if (callback == null) {
            KitLog.warn(TAG, "callBack null");
            return;
        }
        callback.onResult(
                responseDataOptional.map(IdsCommonResponseData::getRetCode).orElse(1),
                responseDataOptional.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    private static void logEntry(String key, Object value) {
        KitLog.debug(TAG, "to ids map: {} {}", key, value);
    }

    private static Serializable readUploadDataMap(Bundle bundle) {
        return bundle.getSerializable("dataMap");
    }

    private static Map<String, Object> toUploadMap(Serializable serializable) {
        return (Map<String, Object>) serializable;
    }

    private static boolean isUploadMap(Serializable serializable) {
        return serializable instanceof Map;
    }

    private String getPackageName() {
        // An empty or null cache triggers a fresh read from the application context.
        if (TextUtils.isEmpty(packageName)) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        }
        return packageName;
    }

    private void addUid(Map<String, Object> outerMap) {
        // A null map is ignored, and a map that already holds "uid" is left untouched; otherwise
        // the same map instance is passed on as both arguments.
        Optional.ofNullable(outerMap).filter(IdsKvVoiceUserDataAdapter::lacksUid)
                .ifPresent(inMap -> fillHwId(outerMap, inMap));
    }

    private static boolean lacksUid(Map map) {
        return !map.containsKey(KEY_ENTITY_NAME);
    }

    private static void fillHwId(Map outerMap, Map filteredMap) {
        KitLog.info(TAG, "fill hwid");
        // Requests account info synchronously from the HMS proxy and takes its "uid" member as a
        // string; a null result or a missing member yields an empty string.
        String hwId = Optional.ofNullable(HmsProxyFactory.getHmsDelegateProxy()
                .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext())).
                map(IdsKvVoiceUserDataAdapter::getUidElement)
                .map(JsonElement::getAsString).orElse("");
        // An empty id is replaced by a fixed constant, so the uid entry written below is never
        // empty.
        if (TextUtils.isEmpty(hwId)) {
            KitLog.warn(TAG, "hwId empty");
            hwId = "00000000000";
        }
        // Writes into the map given by the caller, so the change is visible to the request built
        // afterwards.
        outerMap.put(KEY_ENTITY_NAME, hwId);
    }

    private static JsonElement getUidElement(JsonObject object) {
        return object.get(KEY_ENTITY_NAME);
    }
}
