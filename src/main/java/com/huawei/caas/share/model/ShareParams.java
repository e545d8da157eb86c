/*
 * Holds share settings as plain ints with no range checks, each defaulting to 0.
 */
package com.huawei.caas.share.model;

public class ShareParams {
    private static final String TAG = "ShareParams";
    /**
     * mode, source and supportActions hold raw codes. In the enum lookups the default 0 maps to
     * SOURCE_ONLY, SCREEN and SUPPORT_NOTHING, and those lookups also map any unknown code to the
     * same constants.
     */
    private int mode;
    private int shareDirection;
    private int source;
    private int supportActions;

    public int getMode() {
        return this.mode;
    }

    public int getShareDirection() {
        return this.shareDirection;
    }

    public int getSource() {
        return this.source;
    }

    public int getSupportActions() {
        return this.supportActions;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShareDirection(int shareDirection) {
        this.shareDirection = shareDirection;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    @Override
    public String toString() {
        // Fields print in the order source, mode, supportActions, shareDirection, not in
        // declaration order.
        return "ShareParams { source=" + this.source + " mode=" + this.mode + " supportActions=" + this.supportActions + " shareDirection=" + this.shareDirection + " }";
    }
}
