/*
 * Runs HTTPS connection preparation on a dedicated background thread. init() starts the thread and
 * handler and tries to replace the default PseudoPrepareConnect with a reflectively created
 * PrepareConnect. prepareHttpsConnect() posts the intent as a message, and the handler passes it
 * to whichever connector is set. destroy() stops the thread and clears the handler, after which
 * requests are dropped; before init() the handler is null, so requests are dropped too.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PrepareConnectInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoPrepareConnect;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.assistantcommander.networkcheck.PrepareConnect;

/**
 * 网络连通性管理
 *
 */
public class PrepareConnectManager {
    private static final String TAG = "PrepareConnectManager";
    private static final int MSG_PREPARE_HTTPS_CONNECT = 1;
    /**
     * Fallback kept when reflective creation fails or the created object does not implement the
     * interface.
     */
    private PrepareConnectInterface connector = new PseudoPrepareConnect();
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * 初始化处理线程与连接准备模块
     */
    public void init() {
        KitLog.debug(TAG,"init PrepareConnectManager.");
        handlerThread = new HandlerThread("PrepareConnectManager");
        handlerThread.start();
        handler = new PrepareConnectHandler(handlerThread.getLooper());
        try {
            // Needs an accessible no-argument constructor; the two caught failures are logged and
            // the pseudo connector stays.
            Object object = PrepareConnect.class.newInstance();
            if(object instanceof PrepareConnectInterface){
                connector = (PrepareConnectInterface) object;
            }
        } catch (InstantiationException | IllegalAccessException e) {
            KitLog.error(TAG,"init exception " + e.getMessage());
        }
    }


    /**
     * 分发给https连接模块
     * @param intent intent
     */
    public void prepareHttpsConnect(Intent intent) {
        KitLog.info(TAG,"prepareHttpsConnect");
        if(handler != null){
            // The work runs on the handler thread, so this call returns at once.
            handler.obtainMessage(MSG_PREPARE_HTTPS_CONNECT, intent).sendToTarget();
        }
    }

    /**
     * processSdkDestroy
     */
    public void destroy() {
        KitLog.debug(TAG,"processSdkDestroy");
        if(handlerThread != null){
            handlerThread.quitSafely();
        }
        // Cleared so later prepareHttpsConnect calls are ignored; calling init() again starts a
        // new thread.
        handler = null;
    }

    /**
     * PrepareConnectHandler
     */
    public class PrepareConnectHandler extends Handler {
        public PrepareConnectHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg == null){
                return;
            }
            switch (msg.what){
                case MSG_PREPARE_HTTPS_CONNECT:
                    Intent intent =
                        BaseUtils.getTargetInstance(msg.obj, Intent.class).orElse(new Intent());
                    connector.prepareHttpsConnect(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
