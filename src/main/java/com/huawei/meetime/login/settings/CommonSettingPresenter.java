/*
 * Presenter for the common settings screen that loads HMS information through HmsManager, and both
 * the account's device list and single-device edits through the register service obtained from
 * CaasServicePoolAdapter. Every outcome, success or failure, is posted to the Handler passed in at
 * construction. The view is then called only if getView() still holds one when that posted task
 * runs, so view methods run on the handler's thread. The Context is held weakly, and the device
 * matching in handlerOwnDevices is skipped once it has been collected. A failed binder call or an
 * absent service becomes a view error with code 100001 or 10000 instead of an exception.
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
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.CodeConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 *  常用设置界面请求hmsInfo接口和queryOwnDeviceList接口的处理类
 *
 * @param <T> T
 */
public class CommonSettingPresenter<T extends Handler> extends BasePresenter<CommonSettingContract.View,
    BaseModel, CommonSettingContract.Presenter>
    implements CommonSettingContract.Presenter {
    private static final String TAG = "CommonSettingPresenter";

    /**
     * Kept as a weak reference so the presenter does not hold the screen's Context alive; each
     * read here is wrapped in Optional.ofNullable.
     */
    private final WeakReference<Context> mContextWeakReference;

    /**
     * Target of every post in this class; view methods are called only from tasks run by this
     * handler, and each post is null-checked although the constructor takes it as non-null.
     */
    private T mHandler;

    public CommonSettingPresenter(@NonNull T handler, @NonNull Context context) {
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
    public CommonSettingContract.Presenter getContract() {
        return this;
    }

    /**
     * 处理查询HMS信息接口返回错误信息的情况
     *
     * @param ret 错误码
     * @param intent intent
     */
    private void handlerHmsError(int ret, Intent intent) {
        // Codes 2001, 2002, 2004 and 2007 go to the view together with the intent; any other code,
        // including 0 arriving with a null hmsInfo, only triggers a toast from CodeConstants and
        // the view hears nothing, and even that is skipped once the Context is gone.
        if (ret == 2001 || ret == 2002
            || ret == 2004 || ret == 2007) {
            Optional.ofNullable(mHandler).ifPresent(handler ->
                    handler.post(() -> getView().ifPresent(view -> view.hmsInfoError(ret, intent))));
        } else {
            Optional.ofNullable(mHandler).ifPresent(handler -> handler.post(() -> {
                Optional.ofNullable(mContextWeakReference.get()).ifPresent(context -> {
                            CodeConstants.GetHmsInfo.INSTANCE.toastPrompt(ret, TAG, "handlerHmsError");
                        }
                );
            }));
        }
    }

    /**
     * 处理获取本账号下的所有设备结果
     *
     * @param ownDeviceList ParcelLocalDevInfoEntity
     * @return OwnDevicesInfo
     */
    private OwnDevicesInfo handlerOwnDevices(ParcelLocalDevInfoEntity ownDeviceList) {
        // Builds the view's data from the raw entity: the whole entity, the contact numbers found
        // by CommonSettingManager, and only the devices whose getDeviceStatus() is true; for
        // example three devices with one set to false give a device list of two.
        OwnDevicesInfo ownDevicesInfo = new OwnDevicesInfo();
        ownDevicesInfo.setLocalDevInfoEntity(ownDeviceList);
        List<String> numbers = CommonSettingManager.getContactNumberList(ownDeviceList);
        ownDevicesInfo.setContactNumberList(numbers);
        // A null device list is replaced by an empty one so the stream yields an empty list
        // instead of throwing.
        List<ParcelLocalDeviceEntity> availableList = (ownDeviceList.getDeviceList() == null
                ? new ArrayList<ParcelLocalDeviceEntity>() : ownDeviceList.getDeviceList()).stream()
            .filter(device -> device.getDeviceStatus())
            .collect(Collectors.toList());
        ownDevicesInfo.setDeviceList((availableList));
        // Local device, selected numbers and phone number all need the Context; if it has been
        // collected, these stay unset on the returned object.
        Optional.ofNullable(mContextWeakReference.get()).ifPresent(context -> {
            ParcelLocalDeviceEntity deviceEntity = LoginUtils.findDeviceEntityFromList(context,
                ownDeviceList);
            ownDevicesInfo.setLocalDeviceEntity(deviceEntity);
            ownDevicesInfo.setSelectNumberList(CommonSettingManager.findSelectedNumberList(numbers, deviceEntity));
            // The phone number is set only when findDeviceEntityFromList found a match.
            if (deviceEntity != null) {
                ownDevicesInfo.setPhoneNumber(deviceEntity.getPhoneNumber());
            }
        });

        return ownDevicesInfo;
    }

    /**
     *  处理获取本账号下的所有设备接口返回错误
     *
     * @param ret 错误码
     * @param discription 错误描述
     */
    private void handlerOwnDevicesError(int ret, String discription) {
        // Reached from the error callback, from a success callback with no parsable entity, and
        // from the local failures in getQueryBindPhoneNumberInfo.
        Optional.ofNullable(mHandler).ifPresent(handler ->
            handler.post(() -> getView().ifPresent(view ->
                view.queryOwnDevicesInfoError(ret, discription))));
    }

    /**
     * 处理更新单个设备信息接口返回错误情况
     *
     * @param ret 错误码
     * @param discription 错误描述
     */
    private void handlerUpDataModifyDeviceInfoError(int ret, String discription) {
        Optional.ofNullable(mHandler).ifPresent(handler -> handler
            .post(() -> getView().ifPresent(view ->
                view.modifyDeviceInfoError(ret, discription))));
    }

    /**
     * 获取HMS信息的Presenter层的接口
     */
    @Override
    public void getHmsInfo() {
        // A new HmsCallback per request; the result reaches the view only through onGetHmsInfo.
        HmsManager.getInstance().getHmsInfo(new HmsCallback());
    }

    /**
     * 查询HMS请求返回处理的callback
     */
    private class HmsCallback implements HmsManager.HmsCallback {
        @Override
        public void onGetHmsInfo(int ret, ParcelHmsInfoEntity hmsInfo, Intent intent) {
            // Only code 0 with a non-null entity counts as success; anything else is passed on to
            // handlerHmsError with the original code and intent.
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

    /**
     * 调用云侧接口
     */
    @Override
    public void getQueryBindPhoneNumberInfo() {
        // error() is routed to handlerOwnDevicesError, and success() parses the bundle and builds
        // OwnDevicesInfo.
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
                // A success callback without a parsable entity is logged and reported to the view
                // as an error, so a waiting state is ended.
                if (devInfoEntity == null) {
                    LogUtils.info(TAG, "parseBindNumberResponse,DevInfoEntity is null");
                    handlerOwnDevicesError(errorCode, errorInfo);
                    return;
                }
                // The device data is assembled in the thread that calls success(), before posting,
                // so only the finished OwnDevicesInfo is handed to the handler.
                OwnDevicesInfo ownDevicesInfo = handlerOwnDevices(devInfoEntity);
                Optional.ofNullable(mHandler).ifPresent(handler -> {
                    handler.post(() -> getView().ifPresent(view ->
                        view.queryOwnDevicesInfo(errorCode, errorInfo, ownDevicesInfo)));
                });
            }
        };

        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                // Asks for the account's devices with the arguments 0, 0 and false; the answer
                // comes back asynchronously through queryCallback.
                registerService.getOwnDevices(0, 0, false, queryCallback);
            } catch (RemoteException e) {
                // A RemoteException from the binder call is reported as 100001 with an empty
                // description.
                handlerOwnDevicesError(100001, "");
                LogUtils.error("getOwnDevice fail for remote service is null");
            }
        } else {
            // No register service available is reported as 10000, so the view always gets a
            // result, even without a request.
            handlerOwnDevicesError(10000, "");
        }
    }

    /**
     * 更新单个设备信息
     *
     * @param policy policy
     * @param devInfoEntity devInfoEntity
     */
    @Override
    public void upDataModifyDeviceInfo(ModifyPolicy policy, ParcelModifyDevInfoEntity devInfoEntity) {
        // The service is looked up before the callback is built, and the callback captures policy
        // and devInfoEntity so that a success hands the same request objects back to the view.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        final CommonSettingCallback config =  new CommonSettingCallback() {
            @Override
            public void error(int errorCode, String errorInfo) {
                handlerUpDataModifyDeviceInfoError(errorCode, errorInfo);
            }

            @Override
            public void success(int errorCode, String errorInfo, Bundle bundle) {
                // The returned bundle and code are not read; success alone is enough to echo the
                // request to the view.
                Optional.ofNullable(mHandler).ifPresent(handler ->
                    handler.post(() -> getView().ifPresent(view ->
                            view.modifyDeviceInfo(policy, devInfoEntity))));
            }
        };


        if (registerService != null) {
            try {
                registerService.modifyDeviceInfo(devInfoEntity, config);
            } catch (RemoteException e) {
                // Same code split as the device query: 100001 for a failed binder call, 10000
                // below for a missing service.
                handlerUpDataModifyDeviceInfoError(100001, "");
                LogUtils.error(TAG, "getOwnDevices send request failed for remote exception");
            }
        } else {
            handlerUpDataModifyDeviceInfoError(10000, "");
        }
    }
}
