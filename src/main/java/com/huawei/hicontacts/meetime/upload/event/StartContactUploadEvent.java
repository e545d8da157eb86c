/*
 * Carries a support flag set once in the constructor and read back unchanged by getSupported.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class StartContactUploadEvent {
    private boolean isSupported;

    public StartContactUploadEvent(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public boolean getSupported() {
        return isSupported;
    }
}
