/*
 * Describes one blob item held in a LinkMessageInfo's blobItemList: its data as a string, a
 * position string, a type string, two int dimensions and a local path. All six fields are @Packed,
 * and the accessors pass values through unchanged.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class LinkBlobItem implements IMessageEntity {
    @Packed
    private String blobData;

    @Packed
    private String blobPosition;

    @Packed
    private String blobType;

    /**
     * Both int dimensions default to 0 when never set, and nothing checks their range.
     */
    @Packed
    private int blobWitdh;

    @Packed
    private int blobLength;

    /**
     * Stored beside blobData as a separate string; nothing here reads the file or keeps the two
     * values in step.
     */
    @Packed
    private String localBlobDataPath;

    public LinkBlobItem() {
    }

    public String getBlobData() {
        return blobData;
    }

    public int getBlobLength() {
        return blobLength;
    }

    public String getBlobPosition() {
        return blobPosition;
    }

    public String getBlobType() {
        return blobType;
    }

    public int getBlobWitdh() {
        return blobWitdh;
    }

    public String getLocalBlobDataPath() {
        return localBlobDataPath;
    }

    public void setBlobData(String blobData) {
        this.blobData = blobData;
    }

    public void setBlobLength(int blobLength) {
        this.blobLength = blobLength;
    }

    public void setBlobPosition(String blobPosition) {
        this.blobPosition = blobPosition;
    }

    public void setBlobType(String blobType) {
        this.blobType = blobType;
    }

    public void setBlobWitdh(int blobWitdh) {
        this.blobWitdh = blobWitdh;
    }

    public void setLocalBlobDataPath(String localBlobDataPath) {
        this.localBlobDataPath = localBlobDataPath;
    }
}
