/*
 * Pairs a version number with the output file info of a recommended stranger's avatar through
 * plain getters and setters; version reads 0 and outputFileInfo reads null until set.
 */
package com.huawei.himsg.strangers.model;

import com.huawei.caas.messages.aidl.user.model.AvatarOutputFileInfoEntity;

/**
 * A recommended stranger's profile photo as the server describes it (JSON).
 */
public class StrangersProfilePhotoRespEntity {
    private int version;

    private AvatarOutputFileInfoEntity outputFileInfo;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public AvatarOutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public void setOutputFileInfo(AvatarOutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }
}
