/*
 * Gson-mapped extension details of a red packet: a description, an emoticon type and the emoticon
 * content. @SerializedName ties each field to a fixed JSON key, so the Java field names can change
 * without changing the wire format.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPktExtInfo {
    @SerializedName("desp")
    private String mDesp;
    @SerializedName("emotType")
    private int mEmotType;
    @SerializedName("emotContent")
    private String mEmotContent;

    public String getDesp() {
        return mDesp;
    }

    public int getEmotType() {
        return mEmotType;
    }

    public String getEmotContent() {
        return mEmotContent;
    }

    public void setDesp(String desp) {
        this.mDesp = desp;
    }

    public void setEmotType(int emotType) {
        this.mEmotType = emotType;
    }

    public void setEmotContent(String emotContent) {
        this.mEmotContent = emotContent;
    }
}
