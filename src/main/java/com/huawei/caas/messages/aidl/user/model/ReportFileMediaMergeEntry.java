/*
 * Plain holder for an account id, a media id, an upload id, an upload status, a content type, a
 * thumbnail id and a list of parts. Each part is a ReportFileMediaMergeInfo holding an index and
 * an etag. The class has no Parcelable support and no validation, so nothing here checks that ids
 * are set or that part indexes are unique or ordered. Values, including the parts list, are
 * assigned and returned by reference.
 */
package com.huawei.caas.messages.aidl.user.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * the definition of ReportFileMediaMergeEntry requirement
 *
 */
public class ReportFileMediaMergeEntry {
    private String accountId;

    private String mediaId;

    /**
     * Kept as a raw int that is neither checked nor interpreted here; an unset status reads as 0.
     */
    private int mediaUploadStatus;

    private String uploadId;

    private String contentType;

    private String thumbId;

    private List<ReportFileMediaMergeInfo> mediaMergeInfos;

    public ReportFileMediaMergeEntry() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getMediaUploadStatus() {
        return mediaUploadStatus;
    }

    public List<ReportFileMediaMergeInfo> getReportFileMediaMergeInfo() {
        return mediaMergeInfos;
    }

    public String getThumbId() {
        return thumbId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaUploadStatus(int mediaUploadStatus) {
        this.mediaUploadStatus = mediaUploadStatus;
    }

    public void setReportFileMediaMergeInfo(List<ReportFileMediaMergeInfo> mediaMergeInfos) {
        this.mediaMergeInfos = mediaMergeInfos;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * Only accountId passes through MoreStrings.toSafeString; the other fields print as they are.
     * The parts list prints through each ReportFileMediaMergeInfo.toString, or as "null" when
     * unset.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReportFileMediaMergeEntry{");
        builder.append("accountId = " + MoreStrings.toSafeString(accountId)).append(", ");
        builder.append("mediaId = " + mediaId).append(", ");
        builder.append("mediaUploadStatus = " + mediaUploadStatus).append(", ");
        builder.append("uploadId = " + uploadId).append(", ");
        builder.append("contentType = " + contentType).append(", ");
        builder.append("thumbId = " + thumbId).append(", ");
        builder.append("mediaMergeInfos = " + mediaMergeInfos).append("}");
        return builder.toString();
    }
}
