/*
 * Describes where and how a file is sent: target URL, HTTP method, request headers, AES key,
 * index, suffix, media id, group id and notes, with an optional nested entity for its thumbnail.
 * HttpUploaderTask reads getHeaders and sets each entry as a request property before connecting.
 * The fields have plain getters and setters, and toString builds a multi-line dump.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Map;

public class OutputFileInfoEntity {
    private String url;

    /**
     * May be null, in which case HttpUploaderTask skips header setup; entries replace same-named
     * properties already set on the connection.
     */
    private Map<String, String> headers;

    private String method;

    /**
     * Appears in toString only after MoreStrings.maskPhoneNumber.
     */
    private String aesKey;

    private int contentIndex;

    private String contentSuffix;

    private String mediaId;

    private String groupId;

    private String notes;

    /**
     * A thumbnail's upload target is a second entity of this type, nested here.
     */
    private OutputFileInfoEntity thumbOutputFile;

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int index) {
        this.contentIndex = index;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public OutputFileInfoEntity getThumbOutputFile() {
        return thumbOutputFile;
    }

    public void setThumbOutputFile(OutputFileInfoEntity thumbOutputFile) {
        this.thumbOutputFile = thumbOutputFile;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OutputFileInfoEntity{");
        sb.append(", url = ").append(MoreStrings.toSafeString(url));
        sb.append(", method = ").append(method);
        sb.append(", contentIndex = ").append(contentIndex);
        sb.append(", mediaId = ").append(MoreStrings.toSafeString(mediaId));
        // Each header goes on its own line as "< key > [value ]", and header values are printed
        // unmasked.
        sb.append(" headers = ").append(System.lineSeparator());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append("< ").append(entry.getKey()).append(" > [").append(entry.getValue())
                        .append(" ] ")
                        .append(System.lineSeparator());
            }
        }
        // Recurses into the thumbnail entity; groupId is not printed.
        sb.append(", thumbOutputFile = ")
                .append(thumbOutputFile == null ? null : thumbOutputFile.toString());
        sb.append(", aesKey = ").append(MoreStrings.maskPhoneNumber(aesKey));
        sb.append(", notes = ").append(MoreStrings.toSafeString(notes));
        sb.append(", contentSuffix = ").append(contentSuffix);
        sb.append('}');
        return sb.toString();
    }
}
