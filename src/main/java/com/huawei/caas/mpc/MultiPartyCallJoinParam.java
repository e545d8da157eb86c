/*
 * Holds the arguments for joining a multi-party call and checks them before use. Callers fill the
 * fields through the setters, then call isValid, which returns false at the first missing or
 * inconsistent field. GROUP_JOIN requests carry extra rules: they need a group id, and every
 * remote entry needs an account id. toString gives a log form that shows only the size of the
 * remote list and masks the source id.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MultiPartyJoinType;

import java.util.List;

public class MultiPartyCallJoinParam {
    private static final String TAG = MultiPartyCallJoinParam.class.getSimpleName();
    private String groupId;
    private MediaType mediaType;
    private IMultiPartyJoinCallback multiPartyJoinCallback;
    private MultiPartyJoinType multiPartyJoinType;
    private List<RemoteCallInfo> remoteInfoList;
    private String sourceComId;
    private long traceId;

    public String getGroupId() {
        return this.groupId;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public IMultiPartyJoinCallback getMultiPartyJoinCallback() {
        return this.multiPartyJoinCallback;
    }

    public MultiPartyJoinType getMultiPartyJoinType() {
        return this.multiPartyJoinType;
    }

    public List<RemoteCallInfo> getRemoteInfoList() {
        return this.remoteInfoList;
    }

    public String getSourceComId() {
        return this.sourceComId;
    }

    public long getTraceId() {
        return this.traceId;
    }

    /**
     * Checks run in a fixed order: join type, media type, callback, remote list, account ids per
     * entry, then group id, so the log names only the first failure. sourceComId and traceId are
     * never checked, so a zero trace id or a null source id still passes.
     */
    public boolean isValid() {
        if (this.multiPartyJoinType == null) {
            HwLogUtil.e(TAG, "multiPartyJoinType is invalid.");
            return false;
        }
        if (this.mediaType == null) {
            HwLogUtil.e(TAG, "mediaType is invalid.");
            return false;
        }
        if (this.multiPartyJoinCallback == null) {
            HwLogUtil.e(TAG, "multiPartyJoinCallback is invalid.");
            return false;
        }
        List<RemoteCallInfo> list = this.remoteInfoList;
        // A null list and an empty list are both rejected, so every join type needs at least one
        // remote party.
        if (list == null || list.isEmpty()) {
            HwLogUtil.e(TAG, "remoteInfoList is invalid.");
            return false;
        }
        // Only GROUP_JOIN needs an account id on each entry; for other join types this loop
        // rejects nothing. This failure returns false without writing a log line.
        for (RemoteCallInfo remoteCallInfo : this.remoteInfoList) {
            if (this.multiPartyJoinType == MultiPartyJoinType.GROUP_JOIN && TextUtils.isEmpty(remoteCallInfo.getAccountId())) {
                return false;
            }
        }
        // Runs after the account loop. A GROUP_JOIN request with both an empty account id and an
        // empty group id therefore fails on the account check first.
        if (this.multiPartyJoinType == MultiPartyJoinType.GROUP_JOIN && TextUtils.isEmpty(this.groupId)) {
            HwLogUtil.e(TAG, "groupId is invalid.");
            return false;
        }
        return true;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setMultiPartyJoinCallback(IMultiPartyJoinCallback iMultiPartyJoinCallback) {
        this.multiPartyJoinCallback = iMultiPartyJoinCallback;
    }

    public void setMultiPartyJoinType(MultiPartyJoinType multiPartyJoinType) {
        this.multiPartyJoinType = multiPartyJoinType;
    }

    public void setRemoteInfoList(List<RemoteCallInfo> remoteInfoList) {
        this.remoteInfoList = remoteInfoList;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MultiPartyCallJoinParam{groupId='");
        sb.append(this.groupId);
        sb.append('\'');
        sb.append(", multiPartyJoinType=");
        sb.append(this.multiPartyJoinType);
        sb.append(", multiPartyJoinCallback=");
        sb.append(this.multiPartyJoinCallback);
        sb.append(", remoteInfoList size=");
        List<RemoteCallInfo> list = this.remoteInfoList;
        // Logs only the count of remote entries, or null when the list is unset, so entry contents
        // stay out of the log.
        sb.append(list == null ? null : Integer.valueOf(list.size()));
        sb.append(", mediaType=");
        sb.append(this.mediaType);
        sb.append(", sourceComId=");
        // The source id goes through maskPhoneNumber before it is logged.
        sb.append(MoreStrings.maskPhoneNumber(this.sourceComId));
        sb.append(", traceId='");
        sb.append(this.traceId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
