/*
 * Describes one output media item: its multi-part index, file id and encryption key, plus an
 * optional thumbnail described by another OutputMediaEntity, so items can nest.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;

public class OutputMediaEntity {
    /**
     * Multi-part media index.
     */
    private int contentIndex;

    /**
     * File id.
     */
    private String mediaId;

    /**
     * The aesKey used for encrypting files.
     */
    private String aesKey;

    /**
     * Has the same type as the enclosing class, so a thumbnail can itself hold a further
     * thumbnail; null when none is set.
     */
    private OutputMediaEntity thumbMediaIdInfo;

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setOutputAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getOutputAesKey() {
        return aesKey;
    }

    public void setThumbMediaIdInfo(OutputMediaEntity thumbMediaIdInfo) {
        this.thumbMediaIdInfo = thumbMediaIdInfo;
    }

    public OutputMediaEntity getThumbMediaIdInfo() {
        return thumbMediaIdInfo;
    }

    @Override
    public String toString() {
        // Prints mediaId and the key through MoreStrings.toSafeString, then the index, then the
        // thumbnail by calling its toString. A nested thumbnail therefore appears inline as
        // OutputMediaEntity{...} inside the outer text.
        StringBuilder builder = new StringBuilder();
        builder.append("OutputMediaEntity{");
        builder.append(", mediaId = ").append(MoreStrings.toSafeString(mediaId));
        builder.append(", aeskey = ").append(MoreStrings.toSafeString(aesKey));
        builder.append(", contentIndex = ").append(contentIndex);
        builder.append(", thumbMediaIdInfo = ").append(thumbMediaIdInfo == null ? null : thumbMediaIdInfo.toString());
        builder.append('}');
        return builder.toString();
    }
}
