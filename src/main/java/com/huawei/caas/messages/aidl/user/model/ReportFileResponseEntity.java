/*
 * Wraps a list of OutputFileInfoEntity objects, stored and returned by reference with no copying,
 * no checks and no Parcelable support.
 */
package com.huawei.caas.messages.aidl.user.model;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * the definition of ReportFileResponseEntity requirement
 *
 */
public class ReportFileResponseEntity {
    private List<OutputFileInfoEntity> outputFileInfoList;

    public ReportFileResponseEntity () {
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    /**
     * A null list prints as "null"; otherwise each element contributes its own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReportFileResponseEntity{").append(", ");
        builder.append("outputFileInfoList = " + (outputFileInfoList == null ? null : outputFileInfoList.toString())).append("}");
        return builder.toString();
    }
}
