/*
 * Holds the three result lists of a file response: output media entries, output file info entries
 * and forwarded output file info entries. It exposes them through plain getters and setters and
 * renders them in toString. Each setter stores the caller's list reference as given, and any of
 * the three may be null.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.messages.rcsmts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.common.OutputMediaEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

/**
 * File response entity.
 */
public class FileResponseEntity {
    /**
     * Each list stays null until its setter runs, and the getter returns the stored reference
     * itself, so later changes the caller makes to that list are seen here too.
     */
    private List<OutputMediaEntity> outputMediaEntityList;
    private List<OutputFileInfoEntity> outputFileInfoList;
    private List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList;

    public List<OutputMediaEntity> getOutputMediaEntityList() {
        return outputMediaEntityList;
    }

    public void setOutputMediaEntityList(List<OutputMediaEntity> outputMediaEntityList) {
        this.outputMediaEntityList = outputMediaEntityList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public List<ForwardOutputFileInfoEntity> getForwardOutputFileInfoList() {
        return forwardOutputFileInfoList;
    }

    public void setForwardOutputFileInfoList(
            List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList) {
        this.forwardOutputFileInfoList = forwardOutputFileInfoList;
    }

    @Override
    public String toString() {
        // Appends each field in turn, writing the text null for a null list and otherwise the
        // list's own toString output.
        StringBuilder dataStringBuild = new StringBuilder();
        dataStringBuild.append("ForwardFileRespEntity{");
        dataStringBuild.append(", outputMediaIdList = ");
        dataStringBuild.append(outputMediaEntityList == null ? null : outputMediaEntityList.toString());
        dataStringBuild.append(", outputFileInfoList = ");
        dataStringBuild.append(outputFileInfoList == null ? null : outputFileInfoList.toString());
        dataStringBuild.append(", forwardOutputFileInfoList = ");
        dataStringBuild.append(forwardOutputFileInfoList == null ? null : forwardOutputFileInfoList.toString());
        dataStringBuild.append('}');
        return dataStringBuild.toString();
    }
}
