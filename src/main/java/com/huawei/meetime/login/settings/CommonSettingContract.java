package com.huawei.meetime.login.settings;

import android.content.Intent;

import com.huawei.base.mvp.BaseView;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;

/**
 * CommonSettingContract
 */
public interface CommonSettingContract {
    /**
     * Presenter for HiCall Number Settings.
     */
    interface Presenter {
        /**
         * 查询账号绑定手机信息
         */
        void getQueryBindPhoneNumberInfo();

        /**
         * 更新修改设备同步设置信息
         *
         * @param policy 修改策略
         * @param parcelModifyDevInfoEntity 本地设备入参信息
         */
        void upDataModifyDeviceInfo(ModifyPolicy policy, ParcelModifyDevInfoEntity parcelModifyDevInfoEntity);

        /**
         * getHmsInfo
         */
        void getHmsInfo();
    }

    /**
     * View for HiCall Number Settings.
     */
    interface View extends BaseView {
        /**
         * 账号手机信息回显方法
         *
         * @param result 结果码
         * @param message 日志信息
         * @param devicesInfo 账号下已有信息
         */
        void queryOwnDevicesInfo(int result, String message, OwnDevicesInfo devicesInfo);

        /**
         * 手机信息回显异常方法
         *
         * @param resultCode 结果码
         * @param message 异常信息
         */
        void queryOwnDevicesInfoError(int resultCode, String message);

        /**
         * 修改设备回调
         *
         * @param policy 修改策略
         * @param parcelModifyDevInfoEntity 本地设备入参信息
         */
        void modifyDeviceInfo(ModifyPolicy policy, ParcelModifyDevInfoEntity parcelModifyDevInfoEntity);

        /**
         * 修改设备异常回调
         *
         * @param resultCode 结果码
         * @param message 异常信息
         */
        void modifyDeviceInfoError(int resultCode, String message);

        /**
         * hmsInfo
         *
         * @param hmsInfoEntity hms信息
         */
        void hmsInfo(ParcelHmsInfoEntity hmsInfoEntity);

        /**
         * hmsInfoError
         */
        void hmsInfoError(int i, Intent intent);
    }
}
