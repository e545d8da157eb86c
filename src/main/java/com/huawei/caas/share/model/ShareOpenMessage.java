/*
 * Message that opens a share, carrying source, mode, supported actions and direction. Its defaults
 * make a fresh instance already describe a screen share in SOURCE_ONLY mode.
 */
package com.huawei.caas.share.model;

public class ShareOpenMessage extends BaseMessage {
    /**
     * Defaults to 0; no enum here limits which direction values are accepted.
     */
    private int shareDirection;
    private ShareMode shareMode = ShareMode.SOURCE_ONLY;
    private ShareSource shareSource = ShareSource.SCREEN;
    /**
     * Held as a raw int code, so a fresh message reports 1, the value of DRAW_LINE, rather than an
     * enum.
     */
    private int supportActions = RemoteAction.DRAW_LINE.getValue();

    public int getShareDirection() {
        return this.shareDirection;
    }

    public ShareMode getShareMode() {
        return this.shareMode;
    }

    public ShareSource getShareSource() {
        return this.shareSource;
    }

    public int getSupportActions() {
        return this.supportActions;
    }

    public void setShareDirection(int shareDirection) {
        this.shareDirection = shareDirection;
    }

    public void setShareMode(ShareMode shareMode) {
        this.shareMode = shareMode;
    }

    public void setShareSource(ShareSource shareSource) {
        this.shareSource = shareSource;
    }

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShareOpenMessage { shareSource=");
        // Dereferences shareSource and shareMode, so passing null to either setter makes toString
        // throw NullPointerException.
        sb.append(this.shareSource.getValue());
        sb.append(" shareMode=");
        sb.append(this.shareMode.getValue());
        sb.append(" supportActions=");
        sb.append(this.supportActions);
        sb.append(" shareDirection=");
        sb.append(this.shareDirection);
        sb.append(" }");
        return sb.toString();
    }
}
