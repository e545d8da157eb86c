/*
 * Groups a Context, a group flag, an id, a member count and a peer account id in one mutable
 * object whose setters assign without checks.
 */
package com.huawei.redpacket.bean;

import android.content.Context;

public class SendParams {
    private boolean isGroup;
    /**
     * Holds a strong reference, so the Context stays reachable for as long as this object does.
     */
    private Context context;
    private String comId;
    private int memberCount;
    private String peerAccountId;

    public String getComId() {
        return comId;
    }

    public Context getContext() {
        return context;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPeerAccountId() {
        return peerAccountId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Named setIsGroup, and paired with the getter isGroup rather than with a setGroup setter.
     */
    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setPeerAccountId(String peerAccountId) {
        this.peerAccountId = peerAccountId;
    }
}
