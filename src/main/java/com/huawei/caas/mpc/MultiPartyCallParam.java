/*
 * Describes an outgoing multi-party call. It holds an integer code for the media kind, an integer
 * code for how remote parties are addressed, a list of remote parties, an optional group and an
 * Intent of extra parameters. isParaValid checks both codes against the public constants, then
 * checks each remote entry against the rule for its address kind. The four-argument constructor
 * sets everything except the group fields. Those have their own setters and must be set before
 * validation when parties are addressed by account id.
 */
package com.huawei.caas.mpc;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.List;

public class MultiPartyCallParam {
    /**
     * Allowed callType values; isParaValid accepts only these two.
     */
    public static final int CALL_TYPE_AUDIO = 0;
    public static final int CALL_TYPE_VIDEO = 1;
    /**
     * groupType codes; isParaValid does not look at groupType.
     */
    public static final int GROUP_TYPE_MESSAGE = 0;
    public static final int GROUP_TYPE_TV = 1;
    private static final String TAG = MultiPartyCallParam.class.getSimpleName();
    /**
     * Allowed userType values; any other value fails validation.
     */
    public static final int USER_TYPE_ACCOUNT_ID = 1;
    public static final int USER_TYPE_PHONE_NUMBER = 0;
    private int callType;
    private Intent extParas;
    private String groupId;
    private int groupType;
    private List<RemoteCallInfo> remoteInfoList;
    private int userType;

    public MultiPartyCallParam() {
    }

    public MultiPartyCallParam(int callType, int userType, List<RemoteCallInfo> remoteInfoList, Intent extParas) {
        this.callType = callType;
        this.userType = userType;
        this.remoteInfoList = remoteInfoList;
        this.extParas = extParas;
    }

    public int getCallType() {
        return this.callType;
    }

    public Intent getExtParas() {
        return this.extParas;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public List<RemoteCallInfo> getRemoteInfoList() {
        return this.remoteInfoList;
    }

    public int getUserType() {
        return this.userType;
    }

    /**
     * Returns false on the first failed rule. Example: userType 1, two valid account entries and
     * an empty groupId fail on the first entry, because the group id is tested inside the loop for
     * each entry.
     */
    public boolean isParaValid() {
        if (this.callType != 0 && this.callType != 1) {
            HwLogUtil.e(TAG, "callType is invalid");
            return false;
        } else if (this.userType != 1 && this.userType != 0) {
            HwLogUtil.e(TAG, "userType is invalid");
            return false;
        } else if (this.remoteInfoList != null && !this.remoteInfoList.isEmpty()) {
            for (RemoteCallInfo remoteCallInfo : this.remoteInfoList) {
                if (this.userType == 1 && (!remoteCallInfo.isAccountCallValid() || TextUtils.isEmpty(this.groupId))) {
                    return false;
                }
                // Phone number addressing needs no group id.
                if (this.userType == 0 && !remoteCallInfo.isPhoneNumberCallValid()) {
                    return false;
                }
            }
            return true;
        } else {
            HwLogUtil.e(TAG, "remoteInfoList is empty");
            return false;
        }
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setExtParas(Intent extParas) {
        this.extParas = extParas;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setRemoteInfoList(List<RemoteCallInfo> remoteInfoList) {
        this.remoteInfoList = remoteInfoList;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String toString() {
        // Group id and group type are not part of this text.
        return "MultiPartyCallParam{ callType=" + this.callType + ", userType=" + this.userType + ", remoteInfoList=" + this.remoteInfoList + ", extParas=" + this.extParas + " }";
    }
}
