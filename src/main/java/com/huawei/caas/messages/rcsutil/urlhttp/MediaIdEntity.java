/*
 * Pairs the media identifiers and suffixes of an original file and its thumbnail, through plain
 * setters and getters. toString passes both identifiers through MoreStrings.maskPhoneNumber, while
 * the suffixes are printed as they are.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import com.huawei.caas.common.utils.MoreStrings;

public class MediaIdEntity {
    /**
     * Thumbnail fields and origin fields are set independently, and any of them can stay null.
     */
    private String thumbId;

    private String originId;

    private String thumbSuffix;

    private String originSuffix;

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public String getThumbId() {
        return thumbId;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public String getOriginSuffix() {
        return originSuffix;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MediaIdEntity{");
        sb.append("thumbId = ").append(MoreStrings.maskPhoneNumber(thumbId));
        sb.append(", originId = ").append(MoreStrings.maskPhoneNumber(originId));
        sb.append(", originSuffix = ").append(originSuffix);
        sb.append(", thumbSuffix = ").append(thumbSuffix);
        sb.append('}');
        return sb.toString();
    }
}
