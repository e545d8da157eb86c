/*
 * Wraps a list of OutputFileInfoEntity records, and toString prints the list through each
 * element's own toString, or null when no list is set.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import java.util.List;

public class OutputEntity {
    private List<OutputFileInfoEntity> outputFileInfoList;

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OutputEntity{");
        sb.append(", outputFileInfoList = ")
                .append(outputFileInfoList == null ? null : outputFileInfoList.toString());
        sb.append('}');
        return sb.toString();
    }
}
