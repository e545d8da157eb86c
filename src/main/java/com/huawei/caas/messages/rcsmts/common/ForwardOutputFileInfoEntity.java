/*
 * Describes one forwarded output file: a copy flag plus the file info and media entity that go
 * with it, all held in plain fields with accessors.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

public class ForwardOutputFileInfoEntity {
    /**
     * The file has been copied.
     */
    public static final int FILE_COPY_FLAG_TRUE = 2;

    /**
     * The file has not been copied.
     */
    public static final int FILE_COPY_FLAG_FALSE = 1;

    /**
     * The constants give 2 for copied and 1 for not copied. The setter accepts any int, and a
     * field never set reads 0, which matches neither constant.
     */
    private int fileCopyFlag;

    private OutputFileInfoEntity outputFileInfo;

    private OutputMediaEntity outputMediaId;

    public void setFileCopyFlag(int fileCopyFlag) {
        this.fileCopyFlag = fileCopyFlag;
    }

    public int getFileCopyFlag() {
        return fileCopyFlag;
    }

    public void setOutputMediaId(OutputMediaEntity outputMediaId) {
        this.outputMediaId = outputMediaId;
    }

    public OutputMediaEntity getOutputMediaId() {
        return outputMediaId;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    @Override
    public String toString() {
        // Nested objects are appended through their own toString, or as the text null when unset.
        StringBuilder builder = new StringBuilder();
        builder.append("ForwardOutputFileInfoEntity{");
        builder.append(", fileCopyFlag=").append(fileCopyFlag);
        builder.append(", outputFileInfo=").append(outputFileInfo);
        builder.append(", outputMediaId=").append(outputMediaId);
        builder.append('}');
        return builder.toString();
    }
}
