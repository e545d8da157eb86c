/*
 * Wraps a DmService so dialog requests can be issued before the service connection is up.
 * initDmEngine starts the connection. Until onConnect reports code 0, doDialog queues each query
 * in taskScheduler under the name HiaiDmDoDialogTask; a successful connect sets connected and
 * replays those tasks. The caller's connection listener sees every connect and disconnect event
 * before this class updates its own state, while serviceListener receives the dialog results. A
 * disconnect and cancelDialog both call taskScheduler.reset().
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import android.text.TextUtils;

import com.huawei.hiai.dm.service.DmConnectionListener;
import com.huawei.hiai.dm.service.DmService;
import com.huawei.hiai.dm.service.DmServiceListener;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.manager.CachedTaskManager;

import java.util.Optional;

public class HiaiDmAbilityProxy implements HiaiDmAbilityInterface {
    private static final String TAG = "HiaiDmAbilityProxy";

    /**
     * volatile so a change made on one thread is seen by doDialog running on another.
     */
    private volatile boolean connected = false;

    private CachedTaskManager taskScheduler = new CachedTaskManager();

    private DmConnectionListener listener;

    private DmServiceListener serviceListener;

    private DmService dmService;

    /**
     * dm engine listener
     */
    private DmConnectionListener connectionListener = new DmConnectionListener() {
        @Override
        public void onConnect(int resultCode, String errMsg) {
            KitLog.info(TAG, "onConnect code=" + resultCode + ", msg=" + errMsg);
            // Forwarded for failures too: with resultCode 1 the listener is told, then the check
            // below returns without touching connected or the queued tasks.
            Optional.ofNullable(listener).ifPresent(it -> dispatchConnect(resultCode, errMsg, it));
            if (resultCode != 0) {
                return;
            }
            connected = true;
            taskScheduler.executeTasksByName("HiaiDmDoDialogTask");
        }

        private void dispatchConnect(int resultCode, String errMsg, DmConnectionListener listener) {
            listener.onConnect(resultCode, errMsg);
        }

        @Override
        public void onDisconnected() {
            KitLog.info(TAG, "onDisconnected");
            Optional.ofNullable(listener).ifPresent(DmConnectionListener::onDisconnected);
            connected = false;
            taskScheduler.reset();
        }
    };

    public HiaiDmAbilityProxy(DmConnectionListener listener, DmServiceListener dmServiceListener) {
        this.listener = listener;
        serviceListener = dmServiceListener;
        // IAssistantConfig.getInstance() must be non-null here, or construction fails with a
        // NullPointerException.
        dmService = DmService.createDmService(IAssistantConfig.getInstance().getAppContext());
    }


    @Override
    public void cancelDialog() {
        taskScheduler.reset();
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        try {
            if (dmService != null) {
                // Cleared before destroy so later doDialog calls are queued instead of reaching
                // the destroyed service.
                connected = false;
                dmService.destroy();
            }
        } catch (SecurityException e) {
            KitLog.warn(TAG, "destroy SecurityException");
        }
    }

    @Override
    public void doDialog(String query) {
        KitLog.info(TAG, "doDialog start");
        if (dmService == null) {
            KitLog.error(TAG, "dmService is null");
            return;
        }
        if (!connected) {
            KitLog.warn(TAG, "dm not connect success");
            // The query is queued with the current service and listener, and runs only when a
            // later onConnect reports code 0.
            taskScheduler.addDmTask("HiaiDmDoDialogTask", dmService, query, serviceListener);
            return;
        }

        if (TextUtils.isEmpty(query)) {
            KitLog.info(TAG, "doDialog request is empty");
        } else {
            KitLog.info(TAG, "doDialog request.length" + query.length());
        }
        KitLog.debug(TAG, "doDialog request={}", query);
        dmService.doDialog(query, serviceListener);
        OperationReportUtils.getInstance().reportDataUpstream("1", "intention");
    }

    @Override
    public void doEvent(String query) {
        KitLog.info(TAG, "duEvent start");
    }

    @Override
    public void initDmEngine() {
        KitLog.info(TAG, "initDmEngine");
        if (dmService != null) {
            dmService.connectService(connectionListener);
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }
}
