package com.huawei.velritra.service.kit;

import weldefen.ipc.service.VelriTraServiceManager;
import app.remote.client.RemoteServiceClient;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteCaller;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.velritra.service.kit.callback.LogInterface;
import com.huawei.velritra.service.kit.manager.DeviceAddManager;
import com.huawei.velritra.service.kit.manager.DeviceAlarmManager;
import com.huawei.velritra.service.kit.manager.DeviceManager;
import com.huawei.velritra.service.kit.manager.HomeLocationWeatherManager;
import com.huawei.velritra.service.kit.manager.ThirdOpenManager;

/**
 * VelriTra service helper class. Developers must use this class to initialize SDK.
 * 初始化能力类
 */
public class VelriTraServiceHelper {
    /**
     * These keys are the only values getService recognises; any other name yields null.
     */
    public static final String DEVICE_MANAGER_SERVICE = "device_manager";

    public static final String DEVICE_ADD_SERVICE = "device_add";

    public static final String HOME_LOCATION_SERVICE = "home_location";

    public static final String DEVICE_ALARM_SERVICE = "device_alarm";

    public static final String THIRD_OPEN_SERVICE = "third_open_service";


    /**
     * OpenSDK connect method. The returned value can be used to determine whether the service is connected.
     *
     * @param context context object.
     * @return connection result code.
     */
    public static int connect(Context context) {
        // Returns the bind result code from VelriTraServiceManager unchanged.
        return VelriTraServiceManager.getInstance().bind(context);

    }

    /**
     * OpenSDK connect method. The returned value can be used to determine whether the service is connected.
     *
     * @param context context object.
     * @return connection result code.
     */
    public static int connect(Context context, boolean forceCloseFramework) {
        // Same as connect(Context) but passes forceCloseFramework through to bindService.
        return VelriTraServiceManager.getInstance().bindService(context, forceCloseFramework);
    }

    /**
     * OpenSDK disconnect method. It releases the service connection.
     */
    public static void disconnect() {
        VelriTraServiceManager.getInstance().unbind();
    }

    /**
     * 设置日志专用
     *
     * @param logInterface 日志对象
     */
    public static void setLogger(LogInterface logInterface) {
        Logger2.setLogger(logInterface);
    }

    /**
     * 空实现
     *
     * @param application 上下文
     */
    public static void initApplication(Application application) {
    }

    /**
     * Opens the same WeldeFen activity as getAuthorizeIntent; only the "type" extra differs, 2 here
     * versus 1 there.
     */
    public static Intent getPrivacyIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.weldefen.framework", "com.huawei.weldefen.framework.app.activity.WeldeFenOpenActivity"));
        intent.putExtra("type", 2);
        return intent;
    }

    /**
     * 获取展示用户授权页的intent
     */
    public static Intent getAuthorizeIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.weldefen.framework", "com.huawei.weldefen.framework.app.activity.WeldeFenOpenActivity"));
        intent.putExtra("type", 1);
        return intent;
    }

    /**
     * 此APP是否已经授权过
     */
    public static boolean isAuthorized() {
        // Falls back to false when the remote call cannot be made, so false may also mean the
        // service is unreachable.
        return RemoteCaller.callWithDefault(client -> client.isReady((Bundle) null), false);
    }

    /**
     * Get service object
     *
     * @param serviceName 服务key
     * @param extras      扩展参数
     * @return 服务对象Object
     */
    public static Object getService(String serviceName, Bundle extras) {
        // A nonzero query result means the remote service is not usable and null is returned
        // before the name is checked.
        int result = RemoteServiceClient.getInstance().query(extras);
        if (result != 0) {
            return null;
        }
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        // Only DeviceManager receives the extras; the other managers are process singletons that
        // take no arguments.
        switch (serviceName) {
            case DEVICE_MANAGER_SERVICE:
                return DeviceManager.getInstance(extras);
            case DEVICE_ADD_SERVICE:
                return DeviceAddManager.getInstance();
            case HOME_LOCATION_SERVICE:
                return HomeLocationWeatherManager.getInstance();
            case DEVICE_ALARM_SERVICE:
                return DeviceAlarmManager.getInstance();
            case THIRD_OPEN_SERVICE:
                return ThirdOpenManager.getInstance();
        }
        return null;
    }
}
