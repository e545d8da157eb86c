/*
 * Describes one party in a multi-party call: its terminal type, account ID, call ID, parallel
 * devices and join status, all filled in through setters. Identity comes from getParticipantId,
 * which both equals and hashCode use, so two objects that differ in call ID or status still count
 * as the same party. toString masks the account ID and leaves the call ID out.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;
import java.util.Objects;

/**
 * Participant
 */
public class Participant {
    /**
     * 与会终端类型：PSTN；Hicall；指定设备
     */
    private ParticipantType participantType;

    /**
     * 参与方的accout ID
     */
    private String accountId;

    /**
     * 呼叫部件ID
     */
    private String callId;

    /**
     * 参与方的并行设备列表
     */
    private List<ParallelDeviceInfo> parallelDeviceList;

    /**
     * 参会方状态
     */
    private MultiPartyStatus mpStatus;

    /**
     * Compares only the derived participant IDs. Two non-HICALL_DEVICE parties whose device lists
     * are both null or empty both yield null, so they are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Participant)) {
            return false;
        }
        Participant that = (Participant) o;
        return Objects.equals(getParticipantId(), that.getParticipantId());
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * get callId
     *
     * @return callId
     */
    public String getCallId() {
        return callId;
    }

    public MultiPartyStatus getMpStatus() {
        return mpStatus;
    }

    public List<ParallelDeviceInfo> getParallelDeviceList() {
        return parallelDeviceList;
    }

    /**
     * Hashes the same derived ID that equals compares, so equal participants land in the same
     * bucket of a HashSet or HashMap.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getParticipantId());
    }

    /**
     * set accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set callId
     *
     * @param callId callId
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * set mpStatus
     *
     * @param mpStatus mpStatus
     */
    public void setMpStatus(MultiPartyStatus mpStatus) {
        this.mpStatus = mpStatus;
    }

    /**
     * setUp parallelDeviceList
     *
     * @param parallelDeviceList parallelDeviceList
     */
    public void setParallelDeviceList(List<ParallelDeviceInfo> parallelDeviceList) {
        this.parallelDeviceList = parallelDeviceList;
    }

    @Override
    public String toString() {
        return "Participant { accountId=" + MoreStrings.maskPhoneNumber(accountId) + ", participantType="
                + participantType + ", parallelDevList=" + parallelDeviceList + ", mpStatus=" + mpStatus + " }";
    }

    /**
     * setUp participantType
     *
     * @param participantType participantType
     */
    public void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    /**
     * 获取与会方的ID
     *
     * @return 与会方ID
     */
    public String getParticipantId() {
        // A HICALL_DEVICE party is identified by its account ID whatever its devices are. Any
        // other type, including a null type, uses the device com ID of the first parallel device:
        // a PSTN party with devices [d1, d2] gets d1's ID, and the result is null when the list is
        // null or empty.
        return participantType == ParticipantType.HICALL_DEVICE ? getAccountId()
                : (parallelDeviceList == null || parallelDeviceList.isEmpty() ? null
                : parallelDeviceList.get(0).getDeviceComId());
    }

    public ParticipantType getParticipantType() {
        return participantType;
    }
}
