package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * IdsCloudAdapterInterface
 *
 */
public interface IdsCloudAdapterInterface
{
    /**
     * deleteData
     *
     * @param callBack callBack
     */
    void deleteData(ICloudDataCallback callBack);

    /**
     * 查询数据
     *
     * @return Bundle
     */
    Optional<Bundle> queryData();

    /**
     * 上报数据
     *
     * @param callBack 回调
     */
    void uploadData(ICloudDataCallback callBack);

    /**
     * 检验数据合法性
     *
     * @param action int
     * @return boolean
     */
    boolean isDataValid(int action);
}
