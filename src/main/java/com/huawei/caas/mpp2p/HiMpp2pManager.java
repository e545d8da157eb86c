/*
 * Keeps one process-wide manager that, once the native MPP2P layer starts, holds positive native
 * object handles and forwards network-state changes to each handle as USP messages. init creates
 * the instance only when UspHiMpp2p.initial returns 0, and the constructor registers a
 * QosStateEventHandler with CallManager. registerEventListener must then be called with
 * SERVICE_NET before network events reach notifyNetworkState. The handle list is static, and
 * QosStateEventHandler reads it directly. destroy frees each stored handle, unregisters the
 * listener, deactivates the native layer and drops the instance, so a later init starts over.
 */
package com.huawei.caas.mpp2p;

import android.content.Intent;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.usp.UspHiMpp2p;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MPP2P管理类
 *
 */
public class HiMpp2pManager {
    private static final String TAG = "HiMpp2pManager";
    /**
     * addObj rejects handles at or below this value, so zero and negative handles never enter the
     * list.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Only this service value makes registerEventListener attach the network listener; any other
     * value is ignored.
     */
    public static final int SERVICE_NET = 2; /* linux : SERVICE_ID_NET */

    /**
     * Volatile, so getInstance, which reads it without the lock, sees the value last written by
     * init or destroy.
     */
    private static volatile HiMpp2pManager sInstance = null;

    private QosStateEventHandler mQosEventHandler = new QosStateEventHandler();
    /**
     * The same listener object is both added and removed, so the removal in
     * unregisterEventListener matches the registration.
     */
    private NetServiceListener mListener = new NetServiceListener();
    /**
     * Copy-on-write, so the loops in destroy, notifyNetworkState and QosStateEventHandler each
     * walk a snapshot and do not throw if another thread adds or clears during the loop.
     */
    private static List<Integer> sMpp2pObjList = new CopyOnWriteArrayList<>();

    private HiMpp2pManager() {
        HwLogUtil.d(TAG, "HiMpp2pManager add mQosEventHandler.");
        // Runs only inside init's synchronized block, so each new instance registers its QoS
        // handler once.
        CallManager.getInstance().addQosHandlerListener(mQosEventHandler);
    }

    /**
     * 销毁
     */
    public static synchronized void destroy() {
        HwLogUtil.d(TAG, "destroy HiMpp2pManager");
        // Fetches the current singleton. Calling destroy before init, or twice, finds it null and
        // returns.
        HiMpp2pManager mpp2pManager = getInstance();
        if (mpp2pManager == null) {
            return;
        }
        if (!sMpp2pObjList.isEmpty()) {
            for (Integer mpp2p : sMpp2pObjList) {
                UspHiMpp2p.objFree(mpp2p.intValue());
            }
        }
        mpp2pManager.unregisterEventListener();
        // sInstance is nulled next, so the next init calls UspHiMpp2p.initial again.
        UspHiMpp2p.deactivate();
        sMpp2pObjList.clear();
        sInstance = null;
    }

    /**
     * 获取当前时间
     *
     * @return 时间字符串
     */
    public static String getCurrentTimeString() {
        Date nowDate = new Date();
        // yyyy is the calendar year in SimpleDateFormat.
        String simpleDateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
        // Each call builds its own formatter, so concurrent callers share none; the result is
        // local time to the millisecond wrapped in square brackets.
        SimpleDateFormat timeFormat = new SimpleDateFormat(simpleDateFormat);
        return "[" + timeFormat.format(nowDate) + "]";
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static HiMpp2pManager getInstance() {
        // Never creates the instance: it returns null until init succeeds, and again after
        // destroy.
        if (sInstance == null) {
            HwLogUtil.d(TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * 获取Mpp2p句柄列表
     *
     * @return Mpp2p句柄列表
     */
    public static List<Integer> getMpp2pObjList() {
        // Returns the live shared list rather than a copy, so callers see later adds and clears.
        return sMpp2pObjList;
    }

    /**
     * 初始化
     *
     * @return 单例对象
     */
    public static HiMpp2pManager init() {
        // This is the class lock, the same one destroy holds as a static synchronized method, so
        // init and destroy cannot interleave.
        synchronized (HiMpp2pManager.class) {
            if (sInstance == null) {
                HwLogUtil.d(TAG, "start init HiMpp2pManager");
                // A nonzero result leaves sInstance null and returns null, so a later init retries
                // the native start.
                if (UspHiMpp2p.initial() != 0) {
                    HwLogUtil.d(TAG, "UspHiMpp2p initial failed.");
                    return null;
                }
                sInstance = new HiMpp2pManager();
            }
            // After a successful start, repeated calls return the existing instance without
            // calling initial again.
            return sInstance;
        }
    }

    /**
     * 添加Mpp2p句柄
     *
     * @param obj Mpp2p句柄
     */
    public void addObj(int obj) {
        // Handles of 0 or less are dropped silently; the same positive handle can be added more
        // than once.
        if (obj > INVALID_UOBJ_ID) {
            sMpp2pObjList.add(obj);
        }
    }

    /**
     * 注册事件监听
     *
     * @param service 服务
     * @param url url
     */
    public void registerEventListener(int service, String url) {
        if (SERVICE_NET == service) {
            HwLogUtil.d(TAG, "start registerEventListener...");
            HwNetNotifyManager.getInstance().addNetEventListener(mListener);
        }
    }

    /**
     * 反注册事件监听
     */
    public void unregisterEventListener() {
        HwLogUtil.d(TAG, "start unregisterEventListener...");
        HwNetNotifyManager.getInstance().removeNetEventListener(mListener);
        // destroy frees the handles before calling this, so clearing here does not skip them.
        sMpp2pObjList.clear();
    }

    private void notifyNetworkState(Intent intent) {
        // Nothing is sent for a null intent or when no handle is stored.
        if (intent == null) {
            return;
        }

        if (sMpp2pObjList.isEmpty()) {
            return;
        }

        // Builds a separate message for each stored handle and passes the handle value to the
        // UspMessage constructor.
        for (Integer mpp2p : sMpp2pObjList) {
            UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 160, /* 160:PID_MPP2P */
                                            0, mpp2p.intValue(), 2);
            // Tag 1 carries wifi_connstate and tag 2 carries cellular_connstate; either one is 0
            // when the intent lacks that extra.
            msg.addUint(1, intent.getIntExtra("wifi_connstate", 0));
            msg.addUint(2, intent.getIntExtra("cellular_connstate", 0));
            HwLogUtil.d(TAG, "send network state msg to mpp2p, sysInstanceid:" + UspSys.getInitialInstanceId()
                            + " send to PID_MPP2P:" + 160);
            msg.send();
        }
    }

    /**
     * A non-static inner class, so the listener calls its own manager's notifyNetworkState; the
     * private constructor keeps creation inside the manager.
     */
    public class NetServiceListener implements HwNetNotifyManager.INetEventChangeListener {
        private NetServiceListener() {
        }

        @Override
        public void onServiceEventChange(int service, Intent intent) {
            HwLogUtil.d(TAG, "onNetServiceEventChange, event " + service);
            // Only event code 3 is forwarded; every other value is only logged.
            if (service == 3) {
                notifyNetworkState(intent);
            }
        }
    }
}
