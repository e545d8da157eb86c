/*
 * Subscribes the app, through the system proxy, to network QoE reports and forwards each report to
 * the shared NetworkCheckResultManager. register() starts a dedicated HandlerThread, builds a
 * NetworkQoeHandler on its looper and passes that handler to the proxy with the package name and
 * "all", so reports arrive as messages on that thread. unregister() reverses this with the stored
 * package name and stops the thread. The registered flag turns repeated calls into no-ops, and
 * both directions require the booster-service permission.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkQoeInfoBean;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;

/**
 * 监听QOE质量变化
 *
 */
public class NetworkQoeCommander {

    private static final String TAG = "NetworkQoeCommander";
    /**
     * Shared singleton that receives each parsed QoE report.
     */
    private NetworkCheckResultManager qoeDispatcher = NetworkCheckResultManager.getInstance();
    /**
     * Read once at construction; if it is null, register() returns without subscribing.
     */
    private Context appContext = IAssistantConfig.getInstance().getAppContext();
    /**
     * Set true only at the end of register() and false only at the end of unregister(), so a call
     * that returns early leaves the state unchanged.
     */
    private volatile boolean registered = false;
    private HandlerThread handlerThread;
    private Handler handler;
    private String packageName;
    public NetworkQoeCommander() {
    }

    /**
     * 注册网络QoE质量信息
     */
    public void register() {
        KitLog.debug(TAG,"registerNetworkQoe");
        if (registered) {
            return;
        }

        if(!hasPermission()){
            KitLog.warn(TAG,"registerNetworkQoe failed, check permission failed");
            return;
        }
        if(appContext == null){
            return;
        }
        // Each successful registration gets a fresh thread; unregister() quits it, so a later
        // register() starts another.
        handlerThread = new HandlerThread("NetworkQoeCommander");
        handlerThread.start();
        handler = new NetworkQoeHandler(handlerThread.getLooper());
        // Kept because unregister() must pass the same package name back to the proxy.
        packageName = appContext.getPackageName();
        SystemProxyFactory.getProxy().registerNetworkQoe(packageName, "all", handler);
        registered = true;
    }

    private boolean hasPermission() {
        if(appContext == null){
            KitLog.warn(TAG,"appContext is null");
            return false;
        }
        return PermissionUtils.checkPermissions(appContext, "com.huawei.android.permission.ACCESS_HWBOOSTER_SERVICE");
    }

    /**
     * 注销网络QoE监听
     */
    public void unregister() {
        KitLog.debug(TAG,"unRegisterNetworkQoe");
        if (!registered) {
            return;
        }

        // If the permission is gone by now, this returns early and registered stays true, so the
        // subscription and thread stay alive.
        if(!hasPermission()){
            KitLog.warn(TAG,"registerNetworkQoe failed, check permission failed");
            return;
        }
        SystemProxyFactory.getProxy().unRegisterNetworkQoe(packageName);
        if(handlerThread != null){
            // quitSafely lets messages already due be handled before the looper stops.
            handlerThread.quitSafely();
        }
        registered = false;
    }

    /**
     * NetworkQoeHandler
     */
    public class NetworkQoeHandler extends Handler {
        public NetworkQoeHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg == null){
                return;
            }

            // Only message code 12001 is acted on; every other code is ignored.
            switch (msg.what){
                case 12001:
                    Object obj = msg.obj;
                    if (!(obj instanceof Bundle)){
                        KitLog.warn(TAG,"msg.obj is invalid");
                        return;
                    }

                    Bundle bundle = (Bundle) obj;
                    // deepCopy gives the bean its own copy of the bundle, independent of the
                    // instance the sender passed in.
                    NetworkQoeInfoBean networkQoeInfoBean = new NetworkQoeInfoBean(bundle.deepCopy());
                    qoeDispatcher.setQoeInfo(networkQoeInfoBean);
                default:
                    break;
            }
        }
    }
}
