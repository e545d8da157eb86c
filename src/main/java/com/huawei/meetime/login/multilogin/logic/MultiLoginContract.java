/*
 * Defines the contract between the multi-login screen and its presenter. The presenter starts
 * device-status checks, login and logout, and reports each result back through the view callbacks.
 * Every method has an empty default body, so an implementation overrides only the ones it uses.
 */
package com.huawei.meetime.login.multilogin.logic;

import com.huawei.base.mvp.BaseView;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.login.RegisterMode;

public interface MultiLoginContract {
    interface View extends BaseView {
        default void onCheckDeviceStatusDone(int caasIq, ParcelLocalDeviceEntity parcelLocalDeviceEntity,
            RegisterMode registerMode) {
        }

        /**
         * The presenter echoes back the logoutDeviceId it was given for the login request, so the
         * view can match the result to its request.
         */
        default void onLoginCallback(int statusCode, int reason, String msg, String logoutDeviceId) {
        }

        default void onLogoutCallback(ParcelLocalDeviceEntity parcelLocalDeviceEntity) {
        }
    }

    interface Presenter {
        default void checkDeviceStatus() {
        }

        default void login(String logoutDeviceId) {
        }

        default void checkDeviceStatus(boolean isNeedHa) {
        }

        default void logout(ParcelLocalDeviceEntity parcelLocalDeviceEntity) {
        }
    }
}
