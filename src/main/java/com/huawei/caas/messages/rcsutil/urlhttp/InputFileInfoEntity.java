/*
 * Carries metadata for a file entering the send flow: its SHA-256 hash, type, suffix, length and
 * index, plus an original hash and an optional nested entity for a thumbnail. Plain getters and
 * setters expose the fields, and the hash is reached through setHashVal and getHashVal.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

public class InputFileInfoEntity {
    private String contentSha256;

    private String contentType;

    private String contentSuffix;

    /**
     * Boxed, so it stays null until setLength is called.
     */
    private Long contentLength;

    /**
     * Boxed Integer; getContentIndex unboxes it and throws NullPointerException if setContentIndex
     * was never called.
     */
    private Integer contentIndex;

    /**
     * A thumbnail is described by a second entity of this same type, nested here.
     */
    private InputFileInfoEntity thumbInputFile;

    private String originalContentSha256;

    public void setHashVal(String hashVal) {
        this.contentSha256 = hashVal;
    }

    public String getHashVal() {
        return contentSha256;
    }

    public Long getLength() {
        return contentLength;
    }

    public void setLength(Long length) {
        this.contentLength = length;
    }

    public void setType(String type) {
        this.contentType = type;
    }

    public String getType() {
        return contentType;
    }

    public String getSuffix() {
        return contentSuffix;
    }

    public void setContentIndex(int index) {
        this.contentIndex = index;
    }

    public InputFileInfoEntity getThumbInputFile() {
        return thumbInputFile;
    }

    public void setThumbInputFile(InputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }

    public String getOriginalContentSha256() {
        return originalContentSha256;
    }

    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    public void setSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    @Override
    public String toString() {
        // Prints the nested thumbnail entity recursively and leaves out originalContentSha256; the
        // hash goes through MoreStrings.toSafeString.
        final StringBuilder sb = new StringBuilder("InputFileInfoEntity{");
        sb.append("contentSha256 = ").append(MoreStrings.toSafeString(contentSha256));
        sb.append(", contentType = ").append(contentType);
        sb.append(", contentSuffix = ").append(contentSuffix);
        sb.append(", contentIndex = ").append(contentIndex);
        sb.append(", contentLength = ").append(contentLength);
        sb.append(", thumbInputFile = ")
                .append(thumbInputFile == null ? null : thumbInputFile.toString());
        sb.append('}');
        return sb.toString();
    }
}
