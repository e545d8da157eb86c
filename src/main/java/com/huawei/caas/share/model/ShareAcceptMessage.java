package com.huawei.caas.share.model;

/**
 * Reply to a share open; shareMode has no default here, so toString prints null if it was never set.
 */
public class ShareAcceptMessage extends BaseMessage {
    private int shareDirection;
    private ShareMode shareMode;
    private int supportActions;

    public int getShareDirection() {
        return this.shareDirection;
    }

    public ShareMode getShareMode() {
        return this.shareMode;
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

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShareAcceptMessage { shareMode=");
        // shareMode may be unset; null is printed in that case.
        sb.append(this.shareMode == null ? null : this.shareMode.getValue());
        sb.append(" supportActions=");
        sb.append(this.supportActions);
        sb.append(" shareDirection=");
        sb.append(this.shareDirection);
        sb.append(" }");
        return sb.toString();
    }
}
