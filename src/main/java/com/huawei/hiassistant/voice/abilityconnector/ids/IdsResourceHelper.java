/*
 * Wraps the IDS resource data service for the assistant app. It registers a resource id with a
 * device description, reads back the single registration record for an id, lists the resource
 * entries stored under an id, and watches the resource table for changes to one id. Every IDS
 * query and registration identifies the caller by the app's package name from IAssistantConfig and
 * runs against the app context. Empty ids are rejected up front, and failed or empty lookups
 * become -1, an empty Optional or an empty list rather than null.
 */
package com.huawei.hiassistant.voice.abilityconnector.ids;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaQueryValue;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResPackageUpdateValue;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesResMetaDataBuilder;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesResPackagesBuilder;
import com.huawei.hiassistant.platform.base.bean.RegisterRecord;
import com.huawei.hiassistant.platform.base.bean.ResourceRecord;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * IdsResourceHelper
 */
public class IdsResourceHelper {
    private static final String TAG = "IdsResourceHelper";

    /**
     * Content URI of the resource table; observers are registered on this URI with a resource id
     * appended as a path segment.
     */
    private static final String RESOURCE_TABLE_URI_STRING = "content://com.huawei.deprovider.hiai/t_entities_res_datas";

    private static final String DISTRICT_DEFAULT = "oversea";

    private static final String DISTRICT_CHINA = "china";

    private static final String DEVICE_TYPE_COMMON = "common";

    /**
     * 注册资源资源id
     *
     * @param resId resId
     * @param dataVersion 数据版本
     * @param resDomain 资源域
     * @return int
     */
    public static int registerResourceToIds(String resId, int dataVersion, String resDomain) {
        // A null or empty id returns -1 without contacting IDS; otherwise the return value is
        // whatever the register execution reports.
        if (TextUtils.isEmpty(resId)) {
            KitLog.warn(TAG, "resId is null when registerResourceToIds");
            return -1;
        }
        EntitiesResPackagesBuilder.LocalRegisterBuilder builder = new EntitiesResPackagesBuilder.LocalRegisterBuilder();
        ResPackageUpdateValue value = new ResPackageUpdateValue();
        // District is "oversea" outside China and "china" otherwise, and device type is always
        // "common". The description is serialised to JSON with Gson and stored as the record value
        // under the given data version.
        boolean isOversea = DeviceUtil.isOversea();
        value.setDistrict(isOversea ? DISTRICT_DEFAULT : DISTRICT_CHINA);
        value.setDeviceType(DEVICE_TYPE_COMMON);
        value.setProductName(DeviceUtil.getDeviceModel());
        value.setRomVersion(Build.DISPLAY);
        value.setOsVersion(Build.VERSION.RELEASE);
        int result = builder.setCallingUid(IAssistantConfig.getInstance()
                .getAppContext().getPackageName())
                .setResId(resId).setDomain(resDomain)
                .setValue(GsonUtils.toJson(value), dataVersion).build()
                .execute(IAssistantConfig.getInstance().getAppContext());
        KitLog.info(TAG, "register resId: " + resId + ", result: " + result);
        return result;
    }

    /**
     * 查询注册结果
     *
     * @param resId resId
     * @return Optional
     */
    public static Optional<RegisterRecord> queryRegisterRecordByResId(String resId) {
        if (TextUtils.isEmpty(resId)) {
            KitLog.warn(TAG, "resId is null when queryRegisterRecordByResId");
            return Optional.empty();
        }
        EntitiesResPackagesBuilder.LocalQueryBuilder builder = new EntitiesResPackagesBuilder.LocalQueryBuilder();
        List<IdsMainData.IdsDataValues> resultList = builder.setCallingUid(IAssistantConfig.getInstance()
                .getAppContext().getPackageName()).setResId(resId).build()
                .execute(IAssistantConfig.getInstance().getAppContext());
        // No records yields an empty Optional, and so does more than one, since a single
        // registration per id is expected.
        if (resultList == null || resultList.isEmpty()) {
            KitLog.info(TAG, "no record: " + resId);
            return Optional.empty();
        }
        if (resultList.size() != 1) {
            KitLog.warn(TAG, resId + "%s has not only one register record, ids is abnormal");
            return Optional.empty();
        }
        IdsMainData.IdsDataValues value = resultList.get(0);
        if (value == null) {
            return Optional.empty();
        }
        // Builds the result from the single entry: its data version becomes the record version,
        // its stored value string goes into the domain field, and the queried id is copied in.
        RegisterRecord record = new RegisterRecord();
        int version = value.getDataVersion();
        String resDomain = value.getValue();
        record.setVersion(version);
        record.setResId(resId);
        record.setDomain(resDomain);
        return Optional.of(record);
    }

    /**
     * 注册监听器
     *
     * @param observer observer
     * @param resourceId resId
     */
    public static void registerObserverToIds(ContentObserver observer, String resourceId) {
        KitLog.debug(TAG, "registerObserverToIds: " + resourceId);
        if (observer == null || TextUtils.isEmpty(resourceId)) {
            KitLog.warn(TAG, "input param maybe null when registerObserverToIds");
            return;
        }
        // The fixed table URI is checked first; if the check fails, no observer is registered and
        // the call only logs.
        Uri uri = Uri.parse(RESOURCE_TABLE_URI_STRING);
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "invalid resourceUri");
            return;
        }
        // With notifyForDescendants set to true, changes to this id's URI or to any path beneath
        // it trigger the observer. The observer stays registered until unregisterObserverToIds is
        // called with the same instance.
        Uri resourceUri = Uri.withAppendedPath(uri, resourceId);
        IAssistantConfig.getInstance().getAppContext().getContentResolver()
                .registerContentObserver(resourceUri, true, observer);
    }

    /**
     * 注销监听器
     *
     * @param observer observer
     */
    public static void unregisterObserverToIds(ContentObserver observer) {
        if (observer == null) {
            KitLog.debug(TAG, "input param is null when unregisterObserverToIds");
            return;
        }
        // Removes the observer from every URI it was registered on through the app's content
        // resolver.
        IAssistantConfig.getInstance().getAppContext().getContentResolver()
                .unregisterContentObserver(observer);
    }

    /**
     * 查询模型信息
     *
     * @param resId resId
     * @return List
     */
    public static List<ResourceRecord> queryResourcesByResId(String resId) {
        if (TextUtils.isEmpty(resId)) {
            KitLog.warn(TAG, "resId is empty when queryResourcesByResId");
            return Collections.emptyList();
        }
        EntitiesResMetaDataBuilder.LocalQueryBuilder builder = new EntitiesResMetaDataBuilder.LocalQueryBuilder();
        List<ResMetaDataValues> resultList = builder.setCallingUid(IAssistantConfig.getInstance()
                .getAppContext().getPackageName()).setResId(resId).build()
                .execute(IAssistantConfig.getInstance().getAppContext());
        // Empty or null query results return an immutable empty list, so callers must not add to
        // it.
        if (resultList == null || resultList.isEmpty()) {
            KitLog.warn(TAG, "no resource record find.");
            return Collections.emptyList();
        }
        List<ResourceRecord> resultResourceInfoList = new ArrayList<>(resultList.size());
        // Entries that are null or lack query metadata are skipped, so the list can be shorter
        // than the query result or even empty; for example, three results with one null give two
        // records.
        for (ResMetaDataValues resource : resultList) {
            if (resource == null || resource.getResMetaQueryValue() == null) {
                continue;
            }
            ResourceRecord record = new ResourceRecord();
            record.setResId(resId);
            int version = resource.getDataVersion();
            record.setDataVersion(version);
            ResMetaQueryValue value = resource.getResMetaQueryValue();
            // The resource path from the metadata becomes the record's URI, and each record also
            // carries the queried id, its data version and its origin id.
            record.setResUri(value.getResPath());
            record.setOriginId(value.getOriginId());
            resultResourceInfoList.add(record);
        }
        return resultResourceInfoList;
    }
}
