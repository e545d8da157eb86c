/*
 * Declares the four cloud data operations a DAO supplies: upload and delete report through an
 * ICloudDataCallback, query returns an optional string, and public query returns a
 * QueryCloudPublicDataResponse.
 */
package com.huawei.ids.pdk.dao;

import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.service.ICloudDataInfo;

import java.util.Optional;

abstract class CloudBaseDao {
    public abstract void deleteData(ICloudDataInfo iCloudData, ICloudDataCallback iCloudDataCallback);

    public abstract Optional<String> queryData(ICloudDataInfo iCloudData);

    public abstract QueryCloudPublicDataResponse queryPublicData(ICloudDataInfo iCloudData);

    public abstract void uploadData(ICloudDataInfo iCloudData, ICloudDataCallback iCloudDataCallback);
}
