/*
 * Models one party of a multi-party call: its account, call id, state, disconnect cause, role
 * flags and the list of its devices. The party's identity comes from getCallPartyId, which uses
 * the account id for HICALL_DEVICE parties and the first device's communication id otherwise. Both
 * equals and hashCode go through it. Two setters guard their values: setState refuses to move from
 * 5 to 12, and setBeforeJoined stays true once set. The device-removal methods edit the stored
 * device list in place and choose how to remove by the list's runtime class.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.ParticipantType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通话成员信息类
 *
 */
public class CallPartyInfo {
    private String accountId;

    /**
     * May be null; the lookup and removal methods treat null and empty alike and return without
     * doing anything. The setter stores the caller's list reference, so edits made here are seen
     * by whoever passed the list in.
     */
    private List<CallPartyDeviceInfo> callPartyDeviceInfos;

    private boolean isCaller;

    /**
     * Raw numeric state; the only rule applied here is the 5-to-12 guard in setState.
     */
    private int state;

    private int disconnectCause;

    private String callId;

    /**
     * Defaults to HICALL_DEVICE, so until setParticipantType is called the party is identified by
     * accountId.
     */
    private ParticipantType participantType = ParticipantType.HICALL_DEVICE;

    private boolean isOriginTpCallParty = false;

    /**
     * One-way flag: setBeforeJoined can turn it on but never off again.
     */
    private boolean isBeforeJoined;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<CallPartyDeviceInfo> getCallPartyDeviceInfos() {
        return callPartyDeviceInfos;
    }

    /**
     * Linear scan that returns the first device whose communication id matches exactly. An empty
     * id or a null list returns null without scanning.
     */
    public CallPartyDeviceInfo getCallPartyDeviceInfo(String devComId) {
        if (!TextUtils.isEmpty(devComId) && null != callPartyDeviceInfos) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
                if (devComId.equals(callPartyDeviceInfo.getDeviceComId())) {
                    return callPartyDeviceInfo;
                }
            }
        }
        return null;
    }

    public void setCallPartyDeviceInfos(List<CallPartyDeviceInfo> callPartyDeviceInfos) {
        this.callPartyDeviceInfos = callPartyDeviceInfos;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public void setCaller(boolean caller) {
        isCaller = caller;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Example: with state 5, setState(12) leaves it at 5, while setState(6) or any other value
        // is applied. From any state other than 5, the value 12 is accepted.
        if (this.state == 5 && state == 12) {
            // 当前状态为5时，不能被设置为12
            return;
        }
        this.state = state;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public String toString() {
        // Prints both the raw disconnect cause and its message from
        // Constants.DisconnectCause.getReasonMsg. The account id is masked, and device entries use
        // their own toString.
        return "CallPartyInfo{ accountId=" + MoreStrings.maskPhoneNumber(accountId)
                + ", callPartyDevInfos=" + callPartyDeviceInfos
                + ", isCaller=" + isCaller
                + ", state=" + state
                + ", callId=" + callId
                + ", disconnectCauseCode=" + disconnectCause
                + ", disconnectCause=" + Constants.DisconnectCause.getReasonMsg(disconnectCause)
                + ", participantType=" + participantType
                + ", isOriginTpCallParty" + isOriginTpCallParty + " }";
    }

    /**
     * 获取cause码
     *
     * @return 断开原因码
     */
    public int getDisconnectCause() {
        return disconnectCause;
    }

    /**
     * 设置断开原因码
     *
     * @param cause 断开码
     */
    public void setDisconnectCause(int cause) {
        this.disconnectCause = cause;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallPartyInfo)) {
            return false;
        }
        final CallPartyInfo that = (CallPartyInfo) o;
        // The id depends on participantType, accountId and the first device, so changing any of
        // them alters equality and the hash. Do not change a party while it sits in a hash-based
        // collection.
        return Objects.equals(getCallPartyId(), that.getCallPartyId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCallPartyId());
    }

    /**
     * HICALL_DEVICE成员用accountId，其他成员用第一个设备的deviceComId
     *
     * @return string 通话成员的标识
     */
    public String getCallPartyId() {
        // Example: a HICALL_DEVICE party with accountId "A" returns "A" even when it has devices.
        // A party of another type with devices [d1, d2] returns d1's communication id, and one
        // with no devices returns null.
        if (participantType == ParticipantType.HICALL_DEVICE) {
            return getAccountId();
        }
        if (callPartyDeviceInfos != null && !callPartyDeviceInfos.isEmpty()) {
            return callPartyDeviceInfos.get(0).getDeviceComId();
        }
        return null;
    }

    /**
     * 移除指定成员设备外的所有成员设备信息
     *
     * @param devId 要保留的成员设备ID
     */
    public void removeOtherDeviceInfo(String devId) {
        // Keeps only devices whose communication id equals devId. Example: devices [A, B, A] with
        // devId A leave [A, A], and a devId that matches none empties the list.
        if (TextUtils.isEmpty(devId) || callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
            return;
        }
        // A CopyOnWriteArrayList iterates over a snapshot, so removing while looping does not
        // throw. remove(Object) matches by CallPartyDeviceInfo.equals, which also compares device
        // type.
        if (callPartyDeviceInfos instanceof CopyOnWriteArrayList) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
                if (!devId.equals(callPartyDeviceInfo.getDeviceComId())) {
                    callPartyDeviceInfos.remove(callPartyDeviceInfo);
                }
            }
        }

        // A plain ArrayList throws ConcurrentModificationException if modified inside a for-each,
        // hence the explicit iterator.remove(). For list types other than these two, neither
        // branch runs and the list is left unchanged.
        if (callPartyDeviceInfos instanceof ArrayList) {
            Iterator<CallPartyDeviceInfo> iterator = callPartyDeviceInfos.iterator();
            while (iterator.hasNext()) {
                CallPartyDeviceInfo callPartyDeviceInfo = iterator.next();
                if (!devId.equals(callPartyDeviceInfo.getDeviceComId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除指定的成员设备信息
     *
     * @param devId 该特定成员设备信息的ID
     */
    public void removeDeviceInfo(String devId) {
        // Works like removeOtherDeviceInfo with the test inverted: every device whose
        // communication id equals devId is dropped. Example: [A, B, A] with devId A becomes [B].
        if (TextUtils.isEmpty(devId) || callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
            return;
        }

        if (callPartyDeviceInfos instanceof CopyOnWriteArrayList) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
                if (devId.equals(callPartyDeviceInfo.getDeviceComId())) {
                    callPartyDeviceInfos.remove(callPartyDeviceInfo);
                }
            }
        }

        if (callPartyDeviceInfos instanceof ArrayList) {
            Iterator<CallPartyDeviceInfo> iterator = callPartyDeviceInfos.iterator();
            while (iterator.hasNext()) {
                CallPartyDeviceInfo callPartyDeviceInfo = iterator.next();
                if (devId.equals(callPartyDeviceInfo.getDeviceComId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 查询callPartyDeviceInfos中是否为空
     *
     * @return 查询成员中是否为空
     */
    public boolean isDeviceInfoEmpty() {
        // A null list counts as empty.
        return callPartyDeviceInfos == null ? true : callPartyDeviceInfos.isEmpty();
    }

    public ParticipantType getParticipantType() {
        return participantType;
    }

    public void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    public boolean getBeforeJoined() {
        return isBeforeJoined;
    }

    public void setBeforeJoined(boolean beforeJoined) {
        // Once true, later calls with false are ignored, so the flag stays true for the rest of
        // the object's life.
        if (isBeforeJoined) {
            // 一旦为true，不再改变
            return;
        }
        isBeforeJoined = beforeJoined;
    }

    //另一端cp是否是originCallParty
    public boolean isOriginTpCallParty() {
        return isOriginTpCallParty;
    }

    //设置另一端cp是否是originCallParty
    public void setIsOriginTpCallParty(boolean isOriginTpCall) {
        isOriginTpCallParty = isOriginTpCall;
    }
}
