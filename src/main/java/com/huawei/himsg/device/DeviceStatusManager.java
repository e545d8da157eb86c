/*
 * Tracks the online state of a smart device identified by its comId and reports it to one
 * registered listener. Status arrives by two remote paths. syncDeviceStatus asks the login service
 * to sync the device state, and its callback runs through handleDeviceState and handleQueryResult.
 * getDeviceOnlineStatusFromCloud queries the register service, and its callback runs through
 * handleStatusInfo. An online sync result for a device that SmartDeviceUtils.isHarmonyDevice
 * accepts is not reported directly but handed on to the cloud query. Each handler writes the
 * status code and display text into DeviceInfoCache before notifying the listener, and
 * startQueryStatusTimer repeats the cloud query every minute until stopQueryStatusTimer is called.
 */
package com.huawei.himsg.device;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelComInfoQueryRspEntity;
import com.huawei.hicaas.aidl.model.ParcelComInfoRspEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.hicaas.login.IDeviceStateSyncCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.device.bean.DeviceOnlineStatusInfo;
import com.huawei.himsg.device.bean.WorkState;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceStatusManager {
    /**
     * Status codes stored in DeviceInfoCache and passed to the listener; on the cloud path a
     * parsed workState can also supply its own code.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    //预留状态
    public static final int STANDBY = 2;
    //智能门铃等设备的休眠状态
    public static final int SLEEP = 3;
    private static final String TAG = DeviceStatusManager.class.getSimpleName();
    /**
     * One minute in milliseconds, used both as the query period and as the minimum age of the
     * cached status time.
     */
    private static final Long TIME_INTERVAL = 60 * 1000L;
    /**
     * Field names passed as the filter list of comInfoQuery.
     */
    private static final String ONLINE_STATUS = "onlineStatus";
    private static final String WORK_STATE = "workState";
    /**
     * Keys read from the state-sync callback bundle; a missing key falls back to the defaults
     * declared below.
     */
    private static final String KEY_ERR_CODE = "error_code";
    private static final String KEY_ERR_DESC = "error_desc";
    private static final String KEY_RESUTL = "result";
    private static final int DEFAULT_ERR = -1;
    private static final String DEFAULT_REASON = "unknown_reason";
    /**
     * Values of the result key; in handleQueryResult anything other than RESULT_ONLINE, the
     * unknown default included, becomes OFFLINE.
     */
    private static final int RESULT_UNKNOW = 0;
    private static final int RESULT_ONLINE = 1;
    private static final int RESULT_OFFLINE = 2;
    /**
     * Positions inside the online, sleep and offline string arrays; getDisplayText reads
     * CHINESE_TEXT_INDEX_IN_ARRAY.
     */
    private static final int ENGLISH_TEXT_INDEX_IN_ARRAY = 1;
    private static final int CHINESE_TEXT_INDEX_IN_ARRAY = 0;
    /**
     * Binder handles fetched lazily by syncDeviceStatus and kept for later calls; they stay null
     * until a lookup succeeds.
     */
    private ICaasServicePool mCaasServicePool;
    private ICaasLoginService mLoginService;
    /**
     * Single listener; the handlers copy it into a local first, so the null check and the call
     * always use the same reference.
     */
    private DeviceOnlineStatusListener mListener;
    /**
     * Current periodic task and its Timer, replaced together by startQueryStatusTimer and cleared
     * together by stopQueryStatusTimer.
     */
    private TimerTask timeTask = null;
    private Timer mTimer = null;

    /**
     * Replaces any previous listener; with null, handleStatusInfo returns before touching the
     * cache and handleQueryResult skips only the notification.
     */
    public void setDeviceOnlineStatusListener(DeviceOnlineStatusListener listener) {
        mListener = listener;
    }

    /**
     * Sends an asynchronous comInfoQuery and returns at once; the result arrives later in the
     * callback. With no register service it returns silently, and a RemoteException is only
     * logged, so the caller gets no failure signal.
     */
    private void getDeviceOnlineStatusFromCloud(String comId) {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            return;
        }
        // The query API takes lists; here each list holds the one requested device.
        List<String> deviceIdList = new ArrayList<>();
        deviceIdList.add(comId);
        List<String> filter = new ArrayList<>();
        filter.add(ONLINE_STATUS);
        filter.add(WORK_STATE);
        try {
            LogUtils.info(TAG, "call comInfoQuery");
            caasRegisterService.comInfoQuery(deviceIdList, filter, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String message, Bundle bundle)
                    throws RemoteException {
                    DeviceOnlineStatusInfo deviceOnlineStatusInfo = null;
                    String comInfoJson = null;
                    // Only a zero result code with a non-empty device list is parsed; any other
                    // response is just logged and leaves the cache unchanged.
                    if (resultCode == 0) {
                        final ParcelComInfoQueryRspEntity rspEntity =
                            BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelComInfoQueryRspEntity.class);
                        if (rspEntity != null && !CollectionHelper.isEmpty(rspEntity.getDeviceList())) {
                            // The first entry is used, matching the single comId requested.
                            comInfoJson = rspEntity.getDeviceList().get(0).getComInfoJson();
                            deviceOnlineStatusInfo = JsonUtils.fromJson(comInfoJson, DeviceOnlineStatusInfo.class);
                            // A failed JSON parse yields null, which handleStatusInfo drops.
                            handleStatusInfo(deviceOnlineStatusInfo, comId);
                        }
                    }
                    LogUtils.info(TAG, "onRequestCallback resultCode = " + resultCode
                        + ", message = " + message + ", comInfoJson = "
                        + comInfoJson);
                }
            });
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "getDeviceOnlineStatusFromCloud error: remote exception");
        }
    }

    /**
     * ONLINE and SLEEP each have their own string array; any other code, STANDBY and unknown
     * values included, uses the offline array. An empty array gives an empty string instead of an
     * index error.
     */
    private String getDisplayText(int status) {
        final Context context = AppHolder.getInstance().getContext();
        if (status == ONLINE) {
            final String[] onlineArr = context.getResources().getStringArray(R.array.online);
            return onlineArr.length > 0 ? onlineArr[CHINESE_TEXT_INDEX_IN_ARRAY] : "";
        } else if (status == SLEEP) {
            final String[] sleepArr = context.getResources().getStringArray(R.array.sleep);
            return sleepArr.length > 0 ? sleepArr[CHINESE_TEXT_INDEX_IN_ARRAY] : "";
        } else {
            final String[] offlineArr = context.getResources().getStringArray(R.array.offline);
            return offlineArr.length > 0 ? offlineArr[CHINESE_TEXT_INDEX_IN_ARRAY] : "";
        }
    }

    /**
     * Error code and description are only logged; the result value alone decides the status.
     */
    private void handleDeviceState(String comId, Bundle bundle) {
        if (bundle == null) {
            LogUtils.info(TAG, "bundle is null");
            return;
        }
        int result = bundle.getInt(KEY_RESUTL, RESULT_UNKNOW);
        int errCode = bundle.getInt(KEY_ERR_CODE, DEFAULT_ERR);
        String errDesc = bundle.getString(KEY_ERR_DESC, DEFAULT_REASON);
        LogUtils.info(TAG, "result: " + result + ", errCode: " + errCode + ", errDesc: " + errDesc);
        handleQueryResult(result, comId);
    }

    /**
     * comIds missing from DeviceInfoCache are ignored.
     */
    private void handleQueryResult(int result, String comId) {
        DeviceInfoCache.getInstance().getDeviceByComId(comId)
            .ifPresent(smartDevice -> {
                // For RESULT_ONLINE on a device accepted by isHarmonyDevice nothing is stored
                // here; the cloud query's handleStatusInfo reports the finer state later.
                if (result == RESULT_ONLINE) {
                    if (SmartDeviceUtils.isHarmonyDevice(smartDevice.getDeviceType())) {
                        getDeviceOnlineStatusFromCloud(comId);
                        return;
                    }
                }
                // RESULT_ONLINE (1) maps to ONLINE; RESULT_UNKNOW (0), RESULT_OFFLINE (2) and any
                // other value map to OFFLINE.
                final int connectStatus = result == RESULT_ONLINE ? ONLINE : OFFLINE;
                final String onlineStatusText = getDisplayText(connectStatus);
                DeviceInfoCache.getInstance().updateDeviceCurrentStatus(comId, connectStatus);
                DeviceInfoCache.getInstance().updateDeviceCurrentDisplayTest(comId, onlineStatusText);
                final DeviceOnlineStatusListener listener = mListener;
                if (listener != null) {
                    listener.onOnlineStatusChanged(connectStatus, onlineStatusText);
                }
            });
    }

    /**
     * Returns early, without a cache write, when no listener is set or the record could not be
     * parsed, and ignores comIds missing from DeviceInfoCache.
     */
    private void handleStatusInfo(DeviceOnlineStatusInfo statusInfo, String comId) {
        final DeviceOnlineStatusListener listener = mListener;
        if (listener == null || statusInfo == null) {
            return;
        }
        DeviceInfoCache.getInstance().getDeviceByComId(comId)
            .ifPresent(smartDevice -> {
                int status = statusInfo.getOnlineStatus();
                // workState is a JSON string nested inside the record, so it is parsed a second
                // time; if that parse yields null, the plain onlineStatus is used.
                final WorkState workState = JsonUtils.fromJson(statusInfo.getWorkState(), WorkState.class);
                //处理在线离线状态
                String onlineStatusText;
                // An online device accepted by isHarmonyDevice with a parsed workState takes both
                // code and text from workState. The doorbell type is always reported as SLEEP,
                // whatever the cloud says. Every other device uses the cloud status with the text
                // from getDisplayText.
                if (SmartDeviceUtils.isHarmonyDevice(smartDevice.getDeviceType())
                    && status == ONLINE && workState != null) {
                    status = workState.getOnlineStatus();
                    onlineStatusText = workState.getWorkState();
                } else if (smartDevice.getDeviceType() == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value()) {
                    //门铃固定为SLEEP状态
                    status = SLEEP;
                    onlineStatusText = getDisplayText(status);
                } else {
                    onlineStatusText = getDisplayText(status);
                }
                DeviceInfoCache.getInstance().updateDeviceCurrentStatus(comId, status);
                DeviceInfoCache.getInstance().updateDeviceCurrentDisplayTest(comId, onlineStatusText);
                listener.onOnlineStatusChanged(status, onlineStatusText);
            });
    }


    /**
     * The answer comes back later through handleDeviceState. The service pool and login service
     * are looked up once and kept in fields; a failed lookup logs and returns, so the next call
     * tries again.
     */
    private void syncDeviceStatus(String comId) {
        LogUtils.info(TAG, "getDeviceStatus");
        if (mCaasServicePool == null) {
            mCaasServicePool = CaasServicePoolAdapter.getInstance().getCaasServicePool();
            if (mCaasServicePool == null) {
                LogUtils.warn(TAG, "initMessageManager fail for servicePool");
                return;
            }
        }
        try {
            if (mLoginService == null) {
                // 2 = ICaasLoginService
                mLoginService = ICaasLoginService.Stub.asInterface(mCaasServicePool.queryCaasService(2));
                if (mLoginService == null) {
                    LogUtils.warn(TAG, "mLoginService is null");
                    return;
                }
            }
            // The request time is stored before the remote call, so startQueryStatusTimer measures
            // its first delay from the last sync request even if no answer comes.
            DeviceInfoCache.getInstance().updateDeviceStatusTime(comId, System.currentTimeMillis());
            mLoginService.syncRemoteDeviceState(comId, new IDeviceStateSyncCallback.Stub() {
                    @Override
                    public void onDeviceStateSynced(Bundle bundle) throws RemoteException {
                        handleDeviceState(comId, bundle);
                    }
                });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getDeviceStatus remote exception");
        }
    }

    /**
     * The first run is placed one minute after the cached update time. For example, with the last
     * update at 100000 ms and now at 130000 ms, the gap is 30000 ms, so the delay is 100000 +
     * 60000 - 130000 = 30000 ms. A gap of a minute or more runs at once.
     */
    public void startQueryStatusTimer(String comId) {
        // Cancels any previous task and Timer before replacing them.
        stopQueryStatusTimer();
        timeTask = new TimerTask() {
            @Override
            public void run() {
                getDeviceOnlineStatusFromCloud(comId);
            }
        };
        final long currentTime = System.currentTimeMillis();
        final long timeLastUpdate = DeviceInfoCache.getInstance().getDeviceStatusUpdateTime(comId);
        final long onlineInterval = currentTime - timeLastUpdate;
        // A new Timer thread is created on every call. Stopping cancels both the task and this
        // Timer.
        mTimer = new Timer();
        mTimer.schedule(timeTask,
            onlineInterval >= TIME_INTERVAL ? 0 : timeLastUpdate + TIME_INTERVAL - currentTime,
            TIME_INTERVAL);
    }

    /**
     * Does nothing when nothing is scheduled. A cancelled Timer ends its thread and cannot take
     * new tasks, which is why startQueryStatusTimer builds a new one.
     */
    public void stopQueryStatusTimer() {
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Receives the status code and its display text, on whatever thread delivered the remote
     * callback.
     */
    public interface DeviceOnlineStatusListener {
        /**
         * 在线状态改变回调
         *
         * @param connectStatus 在线状态
         * @param workStatus 工作状态
         */
        void onOnlineStatusChanged(int connectStatus, String workStatus);
    }

}
