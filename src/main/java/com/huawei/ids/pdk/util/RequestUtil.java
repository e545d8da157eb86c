/*
 * Prepares data for cloud resource-package requests. It masks a device ID down to its first three
 * and last five characters, and splits a list of LocalResPackInfo into CloudResPackBatchRequest
 * objects of at most batchSize entries each. Each batch gets its own random UUID request ID and
 * the app package name as calling UID. Each entry is copied into a CloudResPackSingleRequest that
 * carries the app version name from EnvironmentUtil.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchRequest;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleRequest;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 请求帮助类
 *
 */
public class RequestUtil {
    private static final String TAG = "RequestUtil";

    /**
     * 脱敏保留的前几位
     */
    private static final int DEVICE_ID_TOP_THREE = 3;

    /**
     * 脱敏保留的后几位
     */
    private static final int UDID_LAST_FIVE = 5;

    /**
     * 设备ID脱敏替换字符串
     */
    private static final String DEVICE_ID_ANONYMOUS_REPLACE_STRING = "*";

    /**
     * Default upper bound on resources per batch request, used by the one-argument overload.
     */
    private static final int RES_PACKAGE_REQUEST_BATCH_SIZE = 500;

    private RequestUtil() {
    }

    /**
     * 设备号脱敏:只上送前3位和后5位之外的全部脱敏为*（不超过8位时返回空）
     *
     * @param deviceId 设备号
     * @return Optional<String>
     */
    public static Optional<String> getAnonymousDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            IdsLog.e(TAG, "deviceId is null or empty");
            return Optional.empty();
        }

        int deviceIdLength = deviceId.length();
        // Eight or fewer characters would leave nothing to mask, so such IDs are rejected rather
        // than returned whole.
        if (deviceIdLength <= DEVICE_ID_TOP_THREE + UDID_LAST_FIVE) {
            IdsLog.e(TAG, "deviceId is illegal");
            return Optional.empty();
        }

        // For "ABCDEFGHIJ" (length 10) this builds "ABC", then 10 - 3 - 5 = 2 asterisks, then
        // "FGHIJ", giving "ABC**FGHIJ"; the masked ID keeps its original length.
        String anonymousDeviceId = deviceId.substring(0, DEVICE_ID_TOP_THREE)
                + String.join("", Collections.nCopies(deviceIdLength - DEVICE_ID_TOP_THREE - UDID_LAST_FIVE,
                        DEVICE_ID_ANONYMOUS_REPLACE_STRING))
                + deviceId.substring(deviceIdLength - UDID_LAST_FIVE);
        return Optional.of(anonymousDeviceId);
    }

    /**
     * 根据资源信息分组获取请求对象
     *
     * @param resPackageList resPackageList
     * @return CloudResPackBatchRequestList
     */
    public static List<CloudResPackBatchRequest> getResPackRequestByResPackInfoList(List<LocalResPackInfo> resPackageList) {
        return getResPackRequestByResPackInfoList(resPackageList, RES_PACKAGE_REQUEST_BATCH_SIZE);
    }

    /**
     * 根据资源信息分组获取请求对象
     *
     * @param resPackageList resPackageList
     * @param batchSize      batchSize
     * @return CloudResPackBatchRequestList
     */
    public static List<CloudResPackBatchRequest> getResPackRequestByResPackInfoList(List<LocalResPackInfo>
                                                                                        resPackageList, int batchSize) {
        IdsLog.i(TAG, "getResPackRequestByResPackInfoList called with batchSize " + batchSize);
        if (batchSize <= 0) {
            IdsLog.e(TAG, "batchSize <= 0");
            return Collections.emptyList();
        }

        if (ParamCheckUtil.isEmpty(resPackageList)) {
            IdsLog.e(TAG, "resPackageList is " + (resPackageList == null ? "null" : "empty"));
            return Collections.emptyList();
        }

        // This is a ceiling division. For example, 1201 packages with batchSize 500 give 1201 /
        // 500 = 2, plus one for the remainder 201. That makes three batches covering indices
        // 0-499, 500-999 and 1000-1200.
        int batch = resPackageList.size() / batchSize;
        if (resPackageList.size() % batchSize > 0) {
            batch++;
        }
        List<CloudResPackBatchRequest> resPackBatchRequestList = new ArrayList<>();
        for (int i = 0; i < batch; i++) {
            Optional<CloudResPackBatchRequest> tempResPackBatchRequest =
                    getResPackBatchRequest(resPackageList, batchSize, i);
            // A batch whose entries are all null yields no request, so the result can hold fewer
            // requests than batch.
            tempResPackBatchRequest.ifPresent(resPackBatchRequestList::add);
        }
        return resPackBatchRequestList;
    }

    private static Optional<CloudResPackBatchRequest> getResPackBatchRequest(List<LocalResPackInfo> resPackageList,
                                                                             int batchSize, int batchNumber) {
        IdsLog.i(TAG, "RequestUtil getResPackBatchRequest size " + batchSize + " batch " + batchNumber);
        if (ParamCheckUtil.isEmpty(resPackageList)) {
            IdsLog.e(TAG, "resPackageList is " + (resPackageList == null ? "null" : "empty"));
            return Optional.empty();
        }
        if (batchSize <= 0 || batchNumber < 0) {
            IdsLog.e(TAG, "batch < 0 or batchSize <= 0");
            return Optional.empty();
        }

        // The request object is built before the entries are checked and is dropped if none of
        // them survive.
        CloudResPackBatchRequest resPackBatchRequest = new CloudResPackBatchRequest();
        // requestId使用UUID生成
        resPackBatchRequest.setRequestId(UUID.randomUUID().toString());
        resPackBatchRequest.setCallingUid(EnvironmentUtil.getAppPackageName());
        List<CloudResPackSingleRequest> resourceList = new ArrayList<>();
        // Math.min clips the last batch to the end of the list; with 1201 items and batchNumber 2
        // the range runs from 1000 to 1201, exclusive.
        int endIndex = Math.min(resPackageList.size(), (batchNumber + 1) * batchSize);
        for (int j = batchNumber * batchSize; j < endIndex; j++) {
            LocalResPackInfo resPackage = resPackageList.get(j);
            // Null entries are skipped so that one missing package does not fail the whole batch.
            if (resPackage == null) {
                IdsLog.e(TAG, "resPackage is null");
                continue;
            }
            resourceList.add(getResourceByResPackage(resPackage));
        }
        if (ParamCheckUtil.isEmpty(resourceList)) {
            IdsLog.e(TAG, "resourceList is empty");
            return Optional.empty();
        }
        resPackBatchRequest.setResources(resourceList);
        return Optional.of(resPackBatchRequest);
    }

    /**
     * Copies the package's identity and version fields one to one. The app version, however, is
     * the current app's version name, not a value taken from the package.
     */
    private static CloudResPackSingleRequest getResourceByResPackage(LocalResPackInfo resPackage) {
        CloudResPackSingleRequest resource = new CloudResPackSingleRequest();
        resource.setResId(resPackage.getResId());
        resource.setResVersion(resPackage.getVersion());
        resource.setDomain(resPackage.getDomain());
        resource.setDeviceType(resPackage.getDeviceType());
        resource.setProductName(resPackage.getProductName());
        resource.setRomVersion(resPackage.getRomVersion());
        resource.setOsVersion(resPackage.getOsVersion());
        resource.setAppVersion(EnvironmentUtil.getAppVersionName());
        return resource;
    }
}
