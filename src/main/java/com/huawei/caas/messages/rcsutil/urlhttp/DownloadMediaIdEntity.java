/*
 * Mutable record pairing the thumbnail and original media ids of one content item with their file
 * suffixes, content index and notes. Setters and getters use the shorter names ThumbId and
 * OriginId for the two id fields. toString passes both ids through MoreStrings.maskPhoneNumber and
 * the notes through MoreStrings.toSafeString, so the logged text does not carry them raw.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

public class DownloadMediaIdEntity {
    private String thumbMediaId;
    private String originMediaId;
    private String originSuffix;
    private String thumbSuffix;
    private int contentIndex;
    /**
     * Notes are the only free text in the record and toString never prints them unfiltered.
     */
    private String notes;

    public void setThumbId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public String getThumbId() {
        return this.thumbMediaId;
    }

    public void setOriginId(String originMediaId) {
        this.originMediaId = originMediaId;
    }

    public String getOriginId() {
        return this.originMediaId;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public String getOriginSuffix() {
        return this.originSuffix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public String getThumbSuffix() {
        return this.thumbSuffix;
    }

    /**
     * Suffixes are appended as they are while ids and notes are filtered; the keys printed differ
     * from the setter names, and contentIndex prints as a plain number.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("MediaIdEntity{");
        builder.append(", originSuffix = ");
        builder.append(originSuffix);
        builder.append(", thumbSuffix = ");
        builder.append(thumbSuffix);
        builder.append("thumbId = ");
        builder.append(MoreStrings.maskPhoneNumber(thumbMediaId));

        builder.append(", originId = ");
        builder.append(MoreStrings.maskPhoneNumber(originMediaId));

        builder.append(", contentIndex = ");
        builder.append(contentIndex);

        builder.append(", notes = ");
        builder.append(MoreStrings.toSafeString(notes));
        builder.append('}');
        return builder.toString();
    }
}
