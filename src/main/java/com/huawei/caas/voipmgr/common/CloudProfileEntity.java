/*
 * Carries seven independent capability flags covering audio, video, sending and receiving
 * messages, group messages, multi-terminal messages and multi-party calls. Each flag has its own
 * getter and setter. The flags share no state and need no order of calls. toString prints them all
 * for logging.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Class of CloudProfileEntity
 */
public class CloudProfileEntity {
    /**
     * Each of the seven flags is a primitive boolean that defaults to false. A new instance whose
     * setters have not run therefore reports no support for anything.
     */
    private boolean supportAudio;

    private boolean supportGroupMessage;

    private boolean supportMultiPartyCall;

    private boolean supportMultiTerminalMessage;

    private boolean supportRecvMessage;

    private boolean supportSendMessage;

    private boolean supportVideo;

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public boolean isSupportMultiPartyCall() {
        return supportMultiPartyCall;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public void setSupportMultiPartyCall(boolean supportMultiPartyCall) {
        this.supportMultiPartyCall = supportMultiPartyCall;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    @Override
    public String toString() {
        // Prints all seven flags, in an order that differs from the field order: audio, video,
        // send, receive, group, multi-terminal, then multi-party call.
        return "CloudProfileEntity{" + "supportAudio = " + supportAudio + ", supportVideo = "
                + supportVideo + ", supportSendMessage = " + supportSendMessage
                + ", supportRecvMessage = " + supportRecvMessage + ", supportGroupMessage = "
                + supportGroupMessage + ", supportMultiTerminalMessage = "
                + supportMultiTerminalMessage + ", supportMultiPartyCall = "
                + supportMultiPartyCall + '}';
    }
}
