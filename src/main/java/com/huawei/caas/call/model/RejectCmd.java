/*
 * Holds a rejection's numeric reason code, the reason text, a tone description and a tone URL on
 * top of BaseCmd, with plain accessors and no checks on any value.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class RejectCmd extends BaseCmd {
    /**
     * When unset the code is 0, and nothing here distinguishes that from an explicit 0.
     */
    private int reasonCode;

    private String reasonDescription;

    private String toneDescription;

    private String toneUrl;

    public int getReasonCode() {
        return this.reasonCode;
    }

    public String getReasonDescription() {
        return this.reasonDescription;
    }

    public String getToneDescription() {
        return this.toneDescription;
    }

    public String getToneUrl() {
        return this.toneUrl;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setToneDescription(String toneDescription) {
        this.toneDescription = toneDescription;
    }

    public void setToneUrl(String toneUrl) {
        this.toneUrl = toneUrl;
    }

    @Override
    public String toString() {
        // Only the remote device id, the reason code and the reason text reach the log line;
        // toneDescription and toneUrl are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("RejectCmd { ");
        builder.append("remoteComId=");
        builder.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        builder.append(", reasonCode=");
        builder.append(this.reasonCode);
        builder.append(", reasonDescription=");
        builder.append(this.reasonDescription);
        builder.append(" }");
        return builder.toString();
    }
}
