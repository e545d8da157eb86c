/*
 * Adds key-exchange data to BaseCmd: an encryption type, a callee key version, the caller's public
 * key and an encrypt key. AlertingCmd, AnswerCmd and CallTransferCmd extend it and append its
 * toString to their own, so its text ends each of their log lines.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class ExchangeKeyCmd extends BaseCmd {
    /**
     * Read and written through getCalleePubKeyVer and setCalleePubKeyVer, whose names differ from
     * the field's name.
     */
    private int calleeKeyVer;
    private String callerPubKey;
    private String encryptKey;
    private int encryptType;

    public int getCalleePubKeyVer() {
        return this.calleeKeyVer;
    }

    public String getCallerPubKey() {
        return this.callerPubKey;
    }

    public String getEncryptKey() {
        return this.encryptKey;
    }

    public int getEncryptType() {
        return this.encryptType;
    }

    public void setCalleePubKeyVer(int calleeKeyVer) {
        this.calleeKeyVer = calleeKeyVer;
    }

    public void setCallerPubKey(String callerPubKey) {
        this.callerPubKey = callerPubKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override // com.huawei.caas.call.model.BaseCmd, java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ExchangeKeyCmd");
        sb.append(" { ");
        sb.append(super.toString());
        sb.append(", encryptType=");
        sb.append(this.encryptType);
        sb.append(", calleeKeyVer=");
        sb.append(this.calleeKeyVer);
        sb.append(", callerPubKey=");
        // Both key strings go through MoreStrings.maskPhoneNumber, the same helper used for device
        // ids, instead of being printed as stored.
        sb.append(MoreStrings.maskPhoneNumber(this.callerPubKey));
        sb.append(", encryptKey=");
        sb.append(MoreStrings.maskPhoneNumber(this.encryptKey));
        sb.append(" }");
        return sb.toString();
    }
}
