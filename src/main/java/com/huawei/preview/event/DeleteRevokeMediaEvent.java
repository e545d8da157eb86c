/*
 * Names the revoked media to delete by its id, with dialogContent carried alongside it as text;
 * both values are set once in the constructor.
 */
package com.huawei.preview.event;

/**
 * 删除撤回媒体消息Event
 */
public class DeleteRevokeMediaEvent {
    private String mediaId;

    private String dialogContent;

    public DeleteRevokeMediaEvent(String mediaId, String dialogContent) {
        this.mediaId = mediaId;
        this.dialogContent = dialogContent;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public String getMediaId() {
        return mediaId;
    }
}
