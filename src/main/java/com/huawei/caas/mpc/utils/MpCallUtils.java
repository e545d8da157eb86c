/*
 * Static helpers for multi-party calls. They map a call party's state onto a participant's join
 * status, issue call IDs from a resettable counter and request numbers from a counter seeded with
 * the current epoch second, test collections for emptiness, and decide whether the local device is
 * a vibration device. Both counters are atomic, so concurrent callers each get a distinct value.
 */
package com.huawei.caas.mpc.utils;

import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MultiParty CallUtils
 */
public class MpCallUtils {
    private static final String TAG = "MpCallUtils";

    /**
     * Counter behind getCallId. initCallId sets it back to 0, after which IDs restart at "1".
     */
    private static AtomicInteger callIdNo = new AtomicInteger(0);

    /**
     * Seeded once when the class loads, so request numbers continue upward from that second rather
     * than from zero.
     */
    private static final AtomicInteger REQ_NUM = new AtomicInteger(getInitReqNum());

    private MpCallUtils() {
    }

    /**
     * callPartyInfo  MultiPartyStatus
     *
     * @param callPartyInfo callPartyInfo
     * @param participant participant
     */
    public static void callInfoStateToParticipantState(CallPartyInfo callPartyInfo, Participant participant) {
        if (callPartyInfo == null || participant == null) {
            Log.e(TAG, "callInfoStateToParticipantState error params is null.");
            return;
        }
        // 将呼叫状态映射为与会方参会状态
        switch (callPartyInfo.getState()) {
            case 3:
                participant.setMpStatus(MultiPartyStatus.ALERTING);
                break;
            case 1:
            case 2:
                participant.setMpStatus(MultiPartyStatus.ATTEMPTING);
                break;
            case 5:
            case 11:
            case 12:
                participant.setMpStatus(MultiPartyStatus.JOINED);
                break;
            default:
                break;
        }
    }

    /**
     * get call id
     *
     * @return call id
     */
    public static String getCallId() {
        return String.valueOf(callIdNo.incrementAndGet());
    }

    /**  generateReqId */
    private static int getInitReqNum() {
        long epochMilli = System.currentTimeMillis();
        // 使用秒级时间作为起点
        return (int) (TimeUnit.MILLISECONDS.toSeconds(epochMilli) % Integer.MAX_VALUE);
    }

    /**
     * get request num
     *
     * @return int
     */
    public static int getReqNum() {
        return REQ_NUM.incrementAndGet();
    }

    public static void initCallId() {
        callIdNo.set(0);
    }

    /**
     * check collection empty?
     *
     * @param collection collection
     * @return boolean
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     *  local is vibration call
     *
     * @return is vibration call
     */
    public static boolean isLocalSameVibration() {
        // A stored preference wins. A null result means nothing was saved, so the device ID is
        // read from USP configuration and CallManager decides; that answer is not stored.
        Boolean isSameVibration = SharedPreferencesUtils.getLocalSameVibration(HwCaasEngine.getContext());
        if (isSameVibration == null) {
            HwLogUtil.e(TAG, "saved isLocalSameVibration is null!");
            int deviceId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
            return CallManager.getInstance().isVibrationDevice(deviceId);
        }
        return isSameVibration;
    }
}
