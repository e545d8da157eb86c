/*
 * Read-only parameter object for creating a red packet: it has getters but no setters, so its
 * fields are filled by Gson from the JSON keys named in each @SerializedName.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class FaCreateRedPacketParam {
    /**
     * Keys absent from the JSON keep these initial values, because the implicit no-arg constructor
     * runs the initializers; mEmoteType and mType fall back to 0.
     */
    @SerializedName("singleAmount")
    private float mSingleAmount = 0.0f;
    @SerializedName("totalAmount")
    private float mTotalAmount = 0.0f;
    @SerializedName("count")
    private int mCount = 0;
    @SerializedName("message")
    private String mMessage = "";
    @SerializedName("emoteIcon")
    private String mEmoteIcon = "";
    @SerializedName("emoteType")
    private int mEmoteType;
    @SerializedName("type")
    private int mType;
    @SerializedName("coverId")
    private String mCoverId = "";

    public int getCount() {
        return mCount;
    }

    public String getCoverId() {
        return mCoverId;
    }

    public String getEmoteIcon() {
        return mEmoteIcon;
    }

    public int getEmoteType() {
        return mEmoteType;
    }

    public String getMessage() {
        return mMessage;
    }

    public float getSingleAmount() {
        return mSingleAmount;
    }

    public float getTotalAmount() {
        return mTotalAmount;
    }

    public int getType() {
        return mType;
    }
}
