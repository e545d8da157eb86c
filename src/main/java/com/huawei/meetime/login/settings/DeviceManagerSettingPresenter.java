/*
 * Presenter for the device management screen that loads the account's device list through the
 * register service and HMS information through HmsManager. Each result is reported by a task
 * posted to the given Handler, and the view is called only if getView() holds one when the task
 * runs. A successful list first goes through LoginUtils.deleteVoipDevice, then is sent to the view
 * together with the entity LoginUtils.findDeviceEntityFromList picks from it. HMS codes outside
 * the four forwarded ones still reach the view, replaced by DEVICE_DEFAULT_ERROR_CODE after a
 * toast.
 */
package com.huawei.meetime.login.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.CodeConstants;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * DeviceManagerSetting界面请求queryOwnDeviceList接口的处理类
 *
 * @param <T> T
 */
public class DeviceManagerSettingPresenter<T extends Handler> extends BasePresenter<DeviceManagerSettingContract.View,
    BaseModel, DeviceManagerSettingContract.Presenter>
    implements DeviceManagerSettingContract.Presenter {
    /**
     * Code the view receives in hmsInfoError for any failed HMS query whose code is not 2001,
     * 2002, 2004 or 2007.
     */
    public static final int DEVICE_DEFAULT_ERROR_CODE = 2005;
    private static final String TAG = "DeviceManagerSettingPresenter";

    private final WeakReference<Context> mContextWeakReference;

    private T mHandler;

    public DeviceManagerSettingPresenter(@NonNull T handler, @NonNull Context context) {
        mContextWeakReference = new WeakReference<>(context);
        mHandler = handler;
    }

    /**
     * 获取实例
     *
     * @return 返回本类实例
     */
    @Override
    @NonNull
    public DeviceManagerSettingContract.Presenter getContract() {
        return this;
    }

    /**
     * 处理查询HMS信息接口返回错误信息的情况
     *
     * @param ret 错误码
     * @param intent intent
     */
    private void handlerHmsError(int ret, Intent intent) {
        LogUtils.info(TAG, "handlerHmsError" + ret);
        // The four listed codes go to the view with their own intent; for any other code a toast
        // is shown, then a second task posted to the same handler delivers 2005 to the view, and
        // both steps are skipped if the Context has been collected.
        if (ret == 2001 || ret == 2002
            || ret == 2004 || ret == 2007) {
            Optional.ofNullable(mHandler).ifPresent(handler ->
                    handler.post(() -> getView().ifPresent(view -> view.hmsInfoError(ret, intent))));
        } else {
            Optional.ofNullable(mHandler).ifPresent(handler -> handler.post(() -> {
                Optional.ofNullable(mContextWeakReference.get()).ifPresent(context -> {
                    CodeConstants.GetHmsInfo.INSTANCE.toastPrompt(ret, TAG, "handlerHmsError");
                    handler.post(() -> getView().ifPresent(view -> {
                        view.hmsInfoError(DEVICE_DEFAULT_ERROR_CODE, intent);
                    }));
                });}));
        }
    }

    /**
     *  处理获取本账号下的所有设备接口返回错误
     *
     * @param ret 错误码
     * @param discription 错误描述
     */
    private void handlerOwnDevicesError(int ret, String discription) {
        // Used for error callbacks, for a success without a parsable entity, and for local
        // failures when the request cannot be sent.
        Optional.ofNullable(mHandler).ifPresent(handler ->
            handler.post(() -> getView().ifPresent(view ->
                view.queryDevicesInfoError(ret, discription))));
    }

    @Override
    public void getDeviceManagerInfo() {
        // The service is fetched before the callback is built; if it is null, no request is made
        // and 10000 is reported below.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        final CommonSettingCallback queryCallback =  new CommonSettingCallback() {
            @Override
            public void error(int errorCode, String errorInfo) {
                handlerOwnDevicesError(errorCode, errorInfo);
            }

            @Override
            public void success(int errorCode, String errorInfo, Bundle bundle) {
                // 获取设备列表成功
                ParcelLocalDevInfoEntity devInfoEntity = BundleHelper.getParcelableFromRemoteBundle(
                    bundle, ParcelLocalDevInfoEntity.class);
                if (devInfoEntity == null) {
                    LogUtils.info(TAG, "getDeviceManagerInfo DevInfoEntity is null");
                    // An unparsable success is reported with code 100006 and the service's
                    // description, not with the code that came back.
                    handlerOwnDevicesError(100006, errorInfo);
                    return;
                }
                // The entity passes through deleteVoipDevice before matching, so both the
                // local-device lookup and the view use the entity as it is after that call.
                LoginUtils.deleteVoipDevice(devInfoEntity);
                ParcelLocalDeviceEntity parcelLocalDeviceEntity = LoginUtils.findDeviceEntityFromList(
                    mContextWeakReference.get(),devInfoEntity);
                Optional.ofNullable(mHandler).ifPresent(handler -> {
                    handler.post(() -> getView().ifPresent(view ->
                        view.queryDevicesInfo(errorCode, errorInfo, devInfoEntity,
                            parcelLocalDeviceEntity)));
                });
            }
        };

        if (registerService != null) {
            try {
                // Same request arguments as the common settings query; the answer arrives through
                // queryCallback.
                registerService.getOwnDevices(0, 0, false, queryCallback);
            } catch (RemoteException e) {
                // A RemoteException becomes 100001 with an empty description.
                handlerOwnDevicesError(100001, "");
                LogUtils.error("deviceManagerSettingPresenter getOwnDevice fail " +
                        "for remote service is null");
            }
        } else {
            handlerOwnDevicesError(10000, "");
        }
    }

    /**
     * 获取HMS信息的Presenter层的接口
     */
    @Override
    public void getHmsInfo() {
        HmsManager.getInstance().getHmsInfo(new HmsCallback());
    }

    /**
     * 查询HMS请求返回处理的callback
     */
    private class HmsCallback implements HmsManager.HmsCallback {
        @Override
        public void onGetHmsInfo(int ret, ParcelHmsInfoEntity hmsInfo, Intent intent) {
            // Only code 0 with a non-null entity is treated as success; every other combination
            // goes to handlerHmsError.
            if (ret == 0 && hmsInfo != null) {
                Optional.ofNullable(mHandler).ifPresent(handler -> handler
                    .post(() -> getView().ifPresent(view -> view.hmsInfo(hmsInfo))));
            } else {
                handlerHmsError(ret, intent);
            }
        }
    }

    /**
     * 获取model
     *
     * @return model对象
     */
    @Override
    @NonNull
    public BaseModel getModel() {
        return model;
    }
}
