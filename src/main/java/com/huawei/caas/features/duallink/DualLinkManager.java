/*
 * Starts and stops dual link through HwLoginApi around calls and network changes.
 * onCallInitialized creates one task for the first call and refreshes its session data.
 * onCallDisconnected drops the task and stops dual link once CallManager reports no
 * non-disconnected call. onNetChanged starts dual link on the current network only when that
 * network is not roaming, a task exists, the TRS toggle is on, and both the previous and current
 * info carry a NIC name; in every other case it stops dual link.
 */
package com.huawei.caas.features.duallink;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;

/**
 * DualLinkManager
 */
public class DualLinkManager {
    private static final String TAG = "DLINK-Manager";

    private static DualLinkManager sInst = new DualLinkManager();

    private volatile DualLinkTask mCurTask;

    /**
     * A null value means the toggle was not read yet or held a value other than on or off, so it
     * is read again on the next check.
     */
    private Boolean mIsEnabled;

    public DualLinkManager() {
        this.mCurTask = null;
        this.mIsEnabled = null;
    }

    public static DualLinkManager getInstance() {
        return sInst;
    }

    /**
     * 获取TRS的双链路特性开关属性
     *
     * @return 双链路开关结果
     */
    public boolean isFeatureEnableInTrs() {
        Boolean bool = this.mIsEnabled;
        if (bool != null) {
            return bool.booleanValue();
        }
        String toggle = SharedPreferencesUtils.getDualLinkCapability(HwCaasEngine.getContext());
        HwLogUtil.i(TAG, "Settings for dualink feature in TRS: " + toggle, true);
        // The match ignores case; any other value leaves mIsEnabled null and the method returns
        // false.
        if ("on".equalsIgnoreCase(toggle)) {
            this.mIsEnabled = Boolean.TRUE;
        } else if ("off".equalsIgnoreCase(toggle)) {
            this.mIsEnabled = Boolean.FALSE;
        }
        // The identity comparison works because only the Boolean.TRUE and Boolean.FALSE constants
        // are ever assigned.
        return this.mIsEnabled == Boolean.TRUE;
    }

    /**
     * 通话结束回调
     *
     * @param info 通话接口参数信息
     */
    public void onCallDisconnected(HwCallSession info) {
        // While another call is still active, both the task and dual link are kept.
        if (CallManager.getInstance().hasNonDisconnectCall()) {
            return;
        }
        this.mCurTask = null;
        HwLoginApi.stopDualLink();
    }

    /**
     * 通话初始化回调
     *
     * @param info 通话接口参数信息
     */
    public void onCallInitialized(HwCallSession info) {
        // One task is shared by concurrent calls, so the last call's updateInfo overwrites the
        // session data.
        if (this.mCurTask != null) {
            HwLogUtil.i(TAG, "already worked on");
        } else {
            this.mCurTask = new DualLinkTask();
        }
        // A null info keeps the data of the existing task.
        if (info != null) {
            this.mCurTask.updateInfo(info);
        }
    }

    /**
     * 网络状态改变回调
     *
     * @param prevInfo 原网络状态
     * @param cueInfo  当前网络状态
     */
    public void onNetChanged(NetUtils.NetAddressInfo prevInfo, NetUtils.NetAddressInfo cueInfo) {
        DualLinkTask curTask = this.mCurTask;
        boolean shallStart = curTask != null;
        // Roaming on the current network stops dual link regardless of the other conditions.
        if (cueInfo != null && cueInfo.isRoaming()) {
            HwLogUtil.i(TAG, "stop dualink as roaming or no call");
        } else if (shallStart && isFeatureEnableInTrs() && prevInfo != null && !TextUtils.isEmpty(prevInfo.getNicName())) {
            // For example, a previous network with a NIC name and a current info that is null or
            // has no NIC name stops dual link; with both named, dual link starts on the current
            // network.
            if (cueInfo == null || TextUtils.isEmpty(cueInfo.getNicName())) {
                HwLogUtil.i(TAG, "stopDualLink");
                HwLoginApi.stopDualLink();
                return;
            }
            HwLogUtil.i(TAG, "startDualLink " + curTask.mSessId);
            HwLoginApi.startDualLink(cueInfo);
            return;
        }
        HwLogUtil.i(TAG, "stopDualLink");
        HwLoginApi.stopDualLink();
    }

    /**
     * 双链路功能执行操作管理类
     */
    public static class DualLinkTask {
        /**
         * Call type, room RTX type and session id copied from the session; of these, only mSessId
         * is read in the code here, for logging.
         */
        private int mCallType;

        private int mRtxType;

        private int mSessId;

        /**
         * Private, so tasks are created only by the manager.
         */
        private DualLinkTask() {
            this.mSessId = 0;
        }

        /**
         * 更新HwCallSession
         *
         * @param info 通话接口参数信息
         * @return 更新后的DualLinkTask
         */
        private DualLinkTask updateInfo(HwCallSession info) {
            this.mCallType = info.getMediaType();
            this.mRtxType = info.getRoomRtxType();
            this.mSessId = info.getSessionId();
            return this;
        }
    }
}
