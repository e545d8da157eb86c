/*
 * Carries the result of a forward operation as two lists, file-info entries and OutputMediaEntity
 * items, each set and read independently. Nothing here links their entries or checks that their
 * sizes match.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

public class ForwardFileRespEntity {
    private List<OutputFileInfoEntity> outputFileInfoList;

    private List<OutputMediaEntity> outputMediaEntityList;

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputMediaEntityList(List<OutputMediaEntity> outputMediaEntityList) {
        this.outputMediaEntityList = outputMediaEntityList;
    }

    public List<OutputMediaEntity> getOutputMediaEntityList() {
        return outputMediaEntityList;
    }

    @Override
    public String toString() {
        // The media list is printed first, under the key outputMediaIdList, then the file-info
        // list. Either one prints as null when unset, because both ternaries yield a null String.
        StringBuilder builder = new StringBuilder();
        builder.append("ForwardFileRespEntity{");
        builder.append(", outputMediaIdList = ").append(outputMediaEntityList == null ? null : outputMediaEntityList.toString());
        builder.append(", outputFileInfoList = ").append(outputFileInfoList != null ? outputFileInfoList.toString() : null);
        builder.append('}');
        return builder.toString();
    }
}
