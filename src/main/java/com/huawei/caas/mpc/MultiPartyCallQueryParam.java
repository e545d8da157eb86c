/*
 * Carries the arguments for a multi-party query: a query type, a callback for the result, an
 * optional group id and a source id. isValid requires the callback and the type, and needs a
 * non-empty group id only for GROUP_PARTICIPANTS_INFO queries; sourceComId is not checked.
 * toString masks the source id before it reaches logs.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.MultiPartyQueryType;

public class MultiPartyCallQueryParam {
    private static final String TAG = MultiPartyCallQueryParam.class.getSimpleName();
    private String groupId;
    private IMultiPartyQueryCallback multiPartyQueryCallback;
    private MultiPartyQueryType multiPartyQueryType;
    private String sourceComId;

    public String getGroupId() {
        return this.groupId;
    }

    public IMultiPartyQueryCallback getMultiPartyQueryCallback() {
        return this.multiPartyQueryCallback;
    }

    public MultiPartyQueryType getMultiPartyQueryType() {
        return this.multiPartyQueryType;
    }

    public String getSourceComId() {
        return this.sourceComId;
    }

    /**
     * Checks the callback before the type, so when both are null only the callback failure is
     * logged.
     */
    public boolean isValid() {
        if (this.multiPartyQueryCallback == null) {
            HwLogUtil.e(TAG, "multiPartyQueryCallback is invalid.");
            return false;
        } else if (this.multiPartyQueryType == null) {
            HwLogUtil.e(TAG, "multiPartyQueryType is invalid.");
            return false;
        } else if (this.multiPartyQueryType != MultiPartyQueryType.GROUP_PARTICIPANTS_INFO || !TextUtils.isEmpty(this.groupId)) {
            return true;
        } else {
            HwLogUtil.e(TAG, "groupId is invalid.");
            return false;
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMultiPartyQueryCallback(IMultiPartyQueryCallback iMultiPartyQueryCallback) {
        this.multiPartyQueryCallback = iMultiPartyQueryCallback;
    }

    public void setMultiPartyQueryType(MultiPartyQueryType multiPartyQueryType) {
        this.multiPartyQueryType = multiPartyQueryType;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MultiPartyCallQueryParam{groupId='");
        sb.append(this.groupId);
        sb.append('\'');
        sb.append(", sourceComId=");
        // The source id is masked before logging, while the group id is printed as is.
        sb.append(MoreStrings.maskPhoneNumber(this.sourceComId));
        sb.append(", multiPartyQueryType=");
        sb.append(this.multiPartyQueryType);
        sb.append(", multiPartyQueryCallback=");
        sb.append(this.multiPartyQueryCallback);
        sb.append('}');
        return sb.toString();
    }
}
