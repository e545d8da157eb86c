/*
 * Validates cloud data requests and passes them to CloudDataDao, wrapping each call in frequency
 * control from FrequencyControlStrategy. Request type codes are 0 for upload, 1 for delete and 2
 * for public-data query, checked through ICloudDataInfo.isDataInfoValid. Upload and query first
 * ask getControlledHash for a strategy and stop early on NO_NEED_UPDATE; delete skips that check.
 * Upload and delete report asynchronously through the caller's ICloudDataCallback, while query
 * returns its response directly.
 */
package com.huawei.ids.pdk.service;

import com.huawei.ids.pdk.dao.CloudDataDao;
import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.service.strategy.FrequencyControlStrategy;
import com.huawei.ids.pdk.util.GenerateResponseUtil;
import com.huawei.ids.pdk.util.IdsLog;

/**
 * IDS功能中数据服务类
 *
 */
public class CloudDataService {
    private static final String TAG = "CloudDataService";

    private CloudDataService() {
    }

    /**
     * 懒汉模式
     */
    public static class SingletonHolder {
        private static final CloudDataService INSTANCE = new CloudDataService();

        private SingletonHolder() {
        }
    }

    /**
     * 获取CloudDataService对象实例
     *
     * @return CloudDataService对象实例
     */
    public static CloudDataService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 删除云侧数据
     *
     * @param cloudDataInfo 删除数据时需要的参数
     * @param cloudCallback 回调接口，用于返回异步的删除结果
     */
    public void deleteData(ICloudDataInfo cloudDataInfo, ICloudDataCallback cloudCallback) {
        IdsLog.d(TAG, "deleteData");
        // With no callback there is nowhere to report, so the request is dropped after logging;
        // the callback is checked before the data so that an invalid argument can still be
        // reported through it.
        if (cloudCallback == null) {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        // 请求类型 1 为删除
        if (cloudDataInfo == null || !cloudDataInfo.isDataInfoValid(1)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            GenerateResponseUtil.dataServiceResponse(cloudCallback, CloudDataResponse.PARAM_INVALID_RESPONSE);
            return;
        }

        CloudDataDao.getInstance()
            .deleteData(cloudDataInfo, (retCode, description) -> {
                // Only a successful delete (code 0) updates the frequency record, and it does so
                // before the caller's onResult runs; any other code is forwarded to the caller
                // with the record left as it was.
                if (retCode == 0) {
                    FrequencyControlStrategy.updateInfoWithHash(cloudDataInfo, FrequencyControlStrategy.Strategy.DELETE);
                }
                cloudCallback.onResult(retCode, description);
            });
    }

    /**
     * 查询公有数据
     *
     * @param cloudDataInfo 查询终端公有数据的条件
     * @return 查询结果，返回值QueryCloudPublicDataResponse.mNameSpaces是一个List，包含查询到的数据
     */
    public QueryCloudPublicDataResponse queryPublicData(ICloudDataInfo cloudDataInfo) {
        IdsLog.d(TAG, "queryPublicData");
        // 请求类型 2 为公有数据查询
        if (cloudDataInfo == null || !cloudDataInfo.isDataInfoValid(2)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            // Built through the CloudDataResponse constructor, so the caller gets that response's
            // code and description with an empty name-space list.
            return new QueryCloudPublicDataResponse(CloudDataResponse.PARAM_INVALID_RESPONSE);
        }

        FrequencyControlStrategy.Strategy controlledHash = FrequencyControlStrategy
            .getControlledHash(cloudDataInfo);
        if (controlledHash == FrequencyControlStrategy.Strategy.NO_NEED_UPDATE) {
            return new QueryCloudPublicDataResponse(CloudDataResponse.REQUEST_INTERVAL_TOO_SHORT_RESPONSE);
        }

        QueryCloudPublicDataResponse response = CloudDataDao.getInstance().queryPublicData(cloudDataInfo);
        // The strategy returned by getControlledHash is recorded after the DAO call whatever the
        // response's code, unlike upload and delete, which record only on code 0.
        FrequencyControlStrategy.updateInfoWithHash(cloudDataInfo, controlledHash);
        return response;
    }

    /**
     * 上传数据
     *
     * @param cloudDataInfo 上传数据时需要的参数
     * @param cloudCallback 回调接口，用于返回异步的上传结果
     */
    public void uploadData(ICloudDataInfo cloudDataInfo, ICloudDataCallback cloudCallback) {
        IdsLog.d(TAG, "uploadData");
        
        if (null == cloudCallback) {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        // 请求类型 0 为上传
        if (null == cloudDataInfo || !cloudDataInfo.isDataInfoValid(0)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            GenerateResponseUtil.dataServiceResponse(cloudCallback, CloudDataResponse.PARAM_INVALID_RESPONSE);
            return;
        }

        FrequencyControlStrategy.Strategy controlledHash =
            FrequencyControlStrategy.getControlledHash(cloudDataInfo);
        if (controlledHash == FrequencyControlStrategy.Strategy.NO_NEED_UPDATE) {
            // Same-data uploads are answered through GenerateResponseUtil with
            // UPLOAD_SAME_DATA_RESPONSE and never reach CloudDataDao.
            GenerateResponseUtil.dataServiceResponse(cloudCallback, CloudDataResponse.UPLOAD_SAME_DATA_RESPONSE);
            return;
        }

        CloudDataDao.getInstance()
            .uploadData(cloudDataInfo, (retCode, description) -> {
                if (retCode == 0) {
                    // controlledHash is captured from the check above, so the record written on
                    // success is the strategy computed before the upload started.
                    FrequencyControlStrategy.updateInfoWithHash(cloudDataInfo, controlledHash);
                }
                cloudCallback.onResult(retCode, description);
            });
    }
}
