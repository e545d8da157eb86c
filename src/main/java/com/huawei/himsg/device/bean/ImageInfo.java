/*
 * One image entry in ContentMsg's imageInfo list, holding its position and three ImageBean
 * variants keyed large, medium and small.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    /**
     * Defaults to 0 if index is missing, and nothing here checks it against the entry's real place
     * in the list.
     */
    @SerializedName("index")
    private int mIndex;

    /**
     * Any size may be null when its key is absent, so callers that pick a size need a fallback.
     */
    @SerializedName("large")
    private ImageBean mLarge;

    @SerializedName("medium")
    private ImageBean mMedium;

    @SerializedName("small")
    private ImageBean mSmall;

    public int getIndex() {
        return mIndex;
    }

    public ImageBean getLarge() {
        return mLarge;
    }

    public ImageBean getMedium() {
        return mMedium;
    }

    public ImageBean getSmall() {
        return mSmall;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setLarge(ImageBean largeSize) {
        this.mLarge = largeSize;
    }

    public void setMedium(ImageBean mediumSize) {
        this.mMedium = mediumSize;
    }

    public void setSmall(ImageBean smallSize) {
        this.mSmall = smallSize;
    }
}
