/*
 * Root of the call command types. It holds the remote device id, a session id and a
 * supportCallService value that starts at 0, and every subclass shown inherits all three. Its
 * toString prints only the masked remote id, and subclasses that call super.toString nest this
 * text inside their own.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class BaseCmd {
    private String remoteDeviceComId;
    private int sessionId;
    private long supportCallService = 0;

    public enum ProfileType {
        AUDIO(0),
        VIDEO(1);
        
        private final int value;

        private ProfileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Only a mediaType of exactly 1 counts as video. An input of 1 gives VIDEO's 1, while 0, 2
         * or -1 all give AUDIO's 0.
         */
        public static int getValueWithMediaType(int mediaType) {
            return mediaType == 1 ? VIDEO.getValue() : AUDIO.getValue();
        }
    }

    public String getRemoteDeviceComId() {
        return this.remoteDeviceComId;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public long getSupportCallService() {
        return this.supportCallService;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseCmd");
        sb.append(" { ");
        sb.append("remoteDeviceComId=");
        sb.append(MoreStrings.maskPhoneNumber(this.remoteDeviceComId));
        sb.append(" }");
        return sb.toString();
    }
}
