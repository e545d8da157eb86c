package com.huawei.hicaas.hicom.api;

import android.content.Context;

/**
 *  hicom 对外API服务接口
 *
 */
public interface IHiComService {
    /**
     * 获取车机设备服务API实例
     *
     * @param context 上下文
     * @return ICarDeviceService
     */
    ICarDeviceService getCarDeviceService(Context context);

    /**
     * 获取EmcomManager相关接口实例
     *
     * @return EmcomManagerApi
     */
    EmcomManagerApi getEmcomManagerApi();

    /**
     * 周边设备发现/选择服务API实例
     *
     * @param context 上下文
     * @return INearDeviceService
     */
    INearDeviceService getNearDeviceService(Context context);
}
