/*
 * Per-page state for one party in the enlarged video pager: the party, its call id, its camera and
 * screen-share flags, the subscribed stream type and the video view bound to the page. The
 * constructor copies the id and flags from the party, so after that they change only through the
 * setters.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import com.huawei.hicallmanager.multipartycall.data.CallParty;

class MultiPartyEnlargePageData {

    public enum SubscribeVideoType {
        BIG_STREAM,
        NORMAL_STREAM,
        NO_STREAM,
        SHARE_STREAM
    }

    private CallParty callParty;

    private String callId;

    private boolean isCameraOn;

    private boolean isShareOn;

    /**
     * Starts with no subscription until the owner picks a stream type.
     */
    private SubscribeVideoType videoSubscribedType = SubscribeVideoType.NO_STREAM;

    /**
     * Null until setVideoView is called.
     */
    private MultiPartyVideoView videoView;

    /**
     * Requires a non-null party that has party info. The flags are read once, so later changes on
     * the party must be pushed in through setIsCameraOn and setIsShareOn.
     */
    public MultiPartyEnlargePageData(CallParty callParty) {
        this.callParty = callParty;
        this.callId = callParty.getCallId();
        this.isCameraOn = callParty.getCallPartyInfo().isVideoOn();
        this.isShareOn = callParty.getCallPartyInfo().isSharingScreen();
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public CallParty getCallParty() {
        return callParty;
    }

    public void setCallParty(CallParty callParty) {
        this.callParty = callParty;
    }

    public boolean getIsCameraOn() {
        return isCameraOn;
    }

    public void setIsCameraOn(boolean isCameraOn) {
        this.isCameraOn = isCameraOn;
    }

    public boolean getIsShareOn() {
        return isShareOn;
    }

    public void setIsShareOn(boolean isShareOn) {
        this.isShareOn = isShareOn;
    }

    public SubscribeVideoType getVideoSubscribedType() {
        return videoSubscribedType;
    }

    public void setVideoSubscribedType(SubscribeVideoType videoSubscribedType) {
        this.videoSubscribedType = videoSubscribedType;
    }

    public MultiPartyVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(MultiPartyVideoView videoView) {
        this.videoView = videoView;
    }
}
