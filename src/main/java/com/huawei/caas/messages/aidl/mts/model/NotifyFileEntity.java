/*
 * Extends BaseFileEntity with details of a received file notification: a media tag, a key string,
 * a list of MediaIdEntity, a notify type and a list of log strings, all with plain accessors. The
 * key field is reached only through getNotifyAesKey and setNotifyAesKey, not accessors named after
 * the field.
 */
package com.huawei.caas.messages.aidl.mts.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

/**
 * receive file info entity
 */
public class NotifyFileEntity extends BaseFileEntity {
    private int mediaTag;

    /**
     * Exposed only via the NotifyAesKey accessors; toString prints it through
     * MoreStrings.toSafeString rather than raw.
     */
    private String aesKey;

    private List<MediaIdEntity> mediaIdList;

    private int notifyType;

    private List<String> fileLogList;

    public int getMediaTag() {
        return mediaTag;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public String getNotifyAesKey() {
        return aesKey;
    }

    public void setNotifyAesKey(String notifyAesKey) {
        this.aesKey = notifyAesKey;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public List<String> getFileLogList() {
        return fileLogList;
    }

    public void setFileLogList(List<String> fileLogList) {
        this.fileLogList = fileLogList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NotifyFileEntity{");
        // Starts with the parent's toString so the base file fields come first; notifyType and
        // fileLogList are not appended.
        builder.append(super.toString());
        builder.append(", mediaTag = ").append(mediaTag);
        builder.append(", aesKeyIndex = ").append(MoreStrings.toSafeString(aesKey));
        // A null list prints as "null"; otherwise each MediaIdEntity's own toString decides what
        // appears.
        builder.append(", mediaIdList = ").append((mediaIdList == null) ? null : mediaIdList.toString());
        builder.append('}');
        return builder.toString();
    }
}
