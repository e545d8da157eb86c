/*
 * Holds the three result lists of a file request: output media entries, output file info entries,
 * and forward output file info entries that pair the two. Each list is set and read as a whole
 * through its setter and getter, with no copying or validation, so any list may be null.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

public class FileResponseEntity {
    private List<OutputMediaEntity> outputMediaEntityList;

    private List<OutputFileInfoEntity> outputFileInfoList;

    private List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList;

    public List<ForwardOutputFileInfoEntity> getForwardOutputFileInfoList() {
        return forwardOutputFileInfoList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public List<OutputMediaEntity> getOutputMediaEntityList() {
        return outputMediaEntityList;
    }

    public void setForwardOutputFileInfoList(final List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList) {
        this.forwardOutputFileInfoList = forwardOutputFileInfoList;
    }

    public void setOutputFileInfoList(final List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setOutputMediaEntityList(final List<OutputMediaEntity> outputMediaEntityList) {
        this.outputMediaEntityList = outputMediaEntityList;
    }

    @Override
    public String toString() {
        // Each list is checked for null before its toString is called, so an unset list prints the
        // literal null instead of throwing, and a set list prints its elements' own toString
        // output.
        return "ForwardFileRespEntity{" + ", outputMediaIdList = " + (null == this.outputMediaEntityList ? null
                : this.outputMediaEntityList.toString()) + ", outputFileInfoList = " + (null == this.outputFileInfoList
                        ? null
                        : this.outputFileInfoList.toString()) + ", forwardOutputFileInfoList = " + (null == this.forwardOutputFileInfoList
                        ? null
                        : this.forwardOutputFileInfoList.toString()) + '}';
    }
}
