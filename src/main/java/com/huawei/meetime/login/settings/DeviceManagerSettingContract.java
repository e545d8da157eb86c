package com.huawei.meetime.login.settings;

import android.content.Intent;

import com.huawei.base.mvp.BaseView;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

/**
 * DeviceManagerSettingsFragment界面的MVP之间的协议。
 */
public interface DeviceManagerSettingContract {
    /**
     * view层的接口
     */
    interface View extends BaseView {
        /**
         * 查询设备列表成功后处理函数
         *
         * @param errorCode errorCode
         * @param errorInfo errorInfo
         * @param parcelLocalDevInfoEntity parcelLocalDevInfoEntity
         * @param parcelLocalDeviceEntity parcelLocalDeviceEntity
         */
        void queryDevicesInfo(int errorCode, String errorInfo,
                                   ParcelLocalDevInfoEntity parcelLocalDevInfoEntity,
                                   ParcelLocalDeviceEntity parcelLocalDeviceEntity);

        /**
         * 查询设备列表失败后处理函数
         *
         * @param ret errorCode
         * @param discription 错误信息描述
         */
        void queryDevicesInfoError(int ret, String discription);

        /**
         * 查询HMS成功后处理函数
         *
         * @param hmsInfo hmsInfo
         */
        void hmsInfo(ParcelHmsInfoEntity hmsInfo);

        /**
         * HMS信息查询请求失败后处理函数
         *
         * @param ret             HMS错误码，OK的REASON是0
         * @param resolvePendingIntent 异常场景下，应该被启动的intent
         */
        void hmsInfoError(int ret, Intent resolvePendingIntent);
    }

    /**
     * presenter层的接口
     */
    interface Presenter {
        /**
         * 获取设备管理信息
         */
        void getDeviceManagerInfo();

        /**
         * 获取HMS信息
         */
        void getHmsInfo();
    }
}
