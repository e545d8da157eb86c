/*
 * Pairs, for one forwarded file, its output file info with its output media entry and a flag
 * saying whether the file is copied. The flag values defined here are 1 for false and 2 for true,
 * and toString prints all three fields.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class ForwardOutputFileInfoEntity {
    public static final int FILE_COPY_FLAG_FALSE = 1;
    public static final int FILE_COPY_FLAG_TRUE = 2;

    /**
     * Starts at 0, which matches neither FILE_COPY_FLAG_FALSE nor FILE_COPY_FLAG_TRUE, until
     * setFileCopyFlag is called.
     */
    private int fileCopyFlag;

    private OutputFileInfoEntity outputFileInfo;

    private OutputMediaEntity outputMediaId;

    public int getFileCopyFlag() {
        return fileCopyFlag;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public OutputMediaEntity getOutputMediaId() {
        return outputMediaId;
    }

    public void setFileCopyFlag(final int fileCopyFlag) {
        this.fileCopyFlag = fileCopyFlag;
    }

    public void setOutputFileInfo(final OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setOutputMediaId(final OutputMediaEntity outputMediaId) {
        this.outputMediaId = outputMediaId;
    }

    @Override
    public String toString() {
        return "ForwardOutputFileInfoEntity{" + "fileCopyFlag=" + fileCopyFlag
                + ", outputFileInfo=" + outputFileInfo
                + ", outputMediaId=" + outputMediaId
                + '}';
    }
}
