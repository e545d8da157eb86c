/*
 * Pairs a content index with an etag string; instances make up the parts list of
 * ReportFileMediaMergeEntry. There are no checks: an unset index reads as 0 and an unset etag as
 * null.
 */
package com.huawei.caas.messages.aidl.user.model;

/**
 * the definition of ReportFileMediaMergeInfo requirement
 *
 */
public class ReportFileMediaMergeInfo {
    private int contentIndex;

    private String etag;

    public ReportFileMediaMergeInfo() {
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getETag() {
        return etag;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setETag(String etag) {
        this.etag = etag;
    }

    /**
     * Prints both fields as they are, for example "ReportFileMediaMergeInfo{contentIndex = 2, etag
     * = null}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReportFileMediaMergeInfo{");
        builder.append("contentIndex = " + contentIndex).append(", ");
        builder.append("etag = " + etag).append("}");
        return builder.toString();
    }
}
