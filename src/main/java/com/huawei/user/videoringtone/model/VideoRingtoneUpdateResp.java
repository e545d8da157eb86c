package com.huawei.user.videoringtone.model;

/**
 * The server's answer to an upload of the user's video ringtone: its new version.
 */
public class VideoRingtoneUpdateResp {
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
