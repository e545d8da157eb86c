/*
 * Adapts the platform EmcomManagerEx service to EmcomManagerApi, forwarding every call to its
 * singleton. Onehop registration wraps the caller's IOnehopCallback in a binder stub. The stub
 * turns each device-list update into the API's own OnehopDeviceInfo objects and passes the other
 * events through unchanged. Device-state subscription wraps the caller's callback in an
 * IStateNotifyCallback stub the same way. Its register and unregister calls catch failures and
 * only log them, so a platform lacking these methods leaves the caller running without a
 * subscription.
 */
package com.huawei.meetime.vendor.emui.emcom;

import android.emcom.IStateNotifyCallback;

import com.huawei.android.emcom.EmcomManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.emcom.EmcomManagerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * emcom ability
 *
 */
@ApiDefine(uri = EmcomManagerApi.class)
@Singleton
public class EmcomManagerEmui implements EmcomManagerApi {

    @Override
    public void onehopRegisterModule(String str, final IOnehopCallback iOnehopCallback) {
        // A new stub is built on each call and handed straight to the platform without being kept
        // here. Unregistering goes by module name through onehopUnregisterModule.
        EmcomManagerEx.getInstance().onehopRegisterModule(str, new android.emcom.IOnehopCallback.Stub() {
            @Override
            public void onOnehopDeviceListChanged(List<android.emcom.OnehopDeviceInfo> deviceInfoList) {
                // Only deviceId, deviceName and deviceType are copied into a fresh list, so
                // callers never receive platform types; an empty platform list yields an empty
                // list.
                List<EmcomManagerApi.OnehopDeviceInfo> resDeviceInfoList = new ArrayList<>();
                for (android.emcom.OnehopDeviceInfo deviceInfo : deviceInfoList) {
                    EmcomManagerApi.OnehopDeviceInfo resDeviceInfo = new EmcomManagerApi.OnehopDeviceInfo();
                    resDeviceInfo.deviceId = deviceInfo.deviceId;
                    resDeviceInfo.deviceName = deviceInfo.deviceName;
                    resDeviceInfo.deviceType = deviceInfo.deviceType;
                    resDeviceInfoList.add(resDeviceInfo);
                }
                iOnehopCallback.onOnehopDeviceListChanged(resDeviceInfoList);
            }

            @Override
            public void onOnehopSendStateUpdated(String deviceId) {
                iOnehopCallback.onOnehopSendStateUpdated(deviceId);
            }

            @Override
            public String onOnehopCommonCallback(String bundleData) {
                // The caller's returned string is passed back to the platform as the reply.
                return iOnehopCallback.onOnehopCommonCallback(bundleData);
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String deviceId) {
                iOnehopCallback.onOnehopDeviceConnectStateChanged(deviceId);
            }

            @Override
            public void onOnehopDataReceived(String deviceId, int extra, byte[] data, int dataLen, String module) {
                iOnehopCallback.onOnehopDataReceived(deviceId, extra, data, dataLen, module);
            }
        });
    }

    @Override
    public void onehopStartDeviceFind(String module, boolean isFind) {
        EmcomManagerEx.getInstance().onehopStartDeviceFind(module, isFind);
    }

    @Override
    public void onehopUnregisterModule(String module) {
        EmcomManagerEx.getInstance().onehopUnregisterModule(module);
    }

    @Override
    public void registerDeviceStateSubscriberCb(IStateDistributedCameraCallback iStateDistributedCameraCallback) {
        // NoSuchMethodError and NoClassDefFoundError are Errors, not Exceptions, so each needs its
        // own catch clause; the last clause covers runtime failures. In each case only a log line
        // results and no subscription is made.
        try {
            EmcomManagerEx.getInstance().registerDeviceStateSubscriberCb(new IStateNotifyCallback.Stub() {
                @Override
                public void notifyDeviceState(List<String> devices, List<String> globalState, boolean appLiveState) {
                    iStateDistributedCameraCallback.notifyDeviceState(devices, globalState, appLiveState);
                }
            });
        } catch (NoSuchMethodError e) {
            LogUtils.error("register devices state subscriber callback error.");
        } catch (NoClassDefFoundError e) {
            LogUtils.error("IStateNotifyCallback$Stub class found error.");
        } catch (Exception e) {
            LogUtils.error("register devices state subscriber callback exception.");
        }
    }

    @Override
    public void unRegisterDeviceStateSubscriberCb() {
        // Same pattern as registration: a missing platform method or a thrown exception is logged
        // and otherwise ignored.
        try {
            EmcomManagerEx.getInstance().unRegisterDeviceStateSubscriberCb();
        } catch (NoSuchMethodError e) {
            LogUtils.error("unregister devices state subscriber callback error.");
        } catch (Exception e) {
            LogUtils.error("unregister devices state subscriber callback exception.");
        }
    }
}
