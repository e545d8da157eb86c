/*
 * Holds one resource entry: a numeric origin id, a resource id and URI, and an integer data
 * version. All four are set through plain setters and keep their Java defaults (0 or null) until
 * then.
 */
package com.huawei.hiassistant.platform.base.bean;

public class ResourceRecord {
    private long originId;
    private String resId;
    private String resUri;
    private int dataVersion;

    public int getDataVersion() {
        return dataVersion;
    }

    public long getOriginId() {
        return originId;
    }

    public String getResId() {
        return resId;
    }

    public String getResUri() {
        return resUri;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    @Override
    public String toString() {
        // Lists all four fields, and null strings print as "null". The builder starts with
        // capacity 0 and grows as text is appended.
        StringBuilder builder = new StringBuilder(0);
        builder.append("originId: ").append(originId).append(", resUri: ").append(resUri)
            .append(", resId: ").append(resId)
            .append(", dataVersion: ").append(dataVersion);
        return builder.toString();
    }
}
