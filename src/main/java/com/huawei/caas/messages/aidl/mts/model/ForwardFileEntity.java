/*
 * Carries the base identity plus a list of forward input file descriptors. It adds no parcel code
 * of its own and exposes the list through getInputFileInfoList and setInputFileInfoList.
 */
package com.huawei.caas.messages.aidl.mts.model;

import java.util.List;

public class ForwardFileEntity extends BaseFileEntity {
    /**
     * 文件转发输入信息
     */
    private List<ForwardInputFileInfoEntity> forwardInputFileInfoList;

    public List<ForwardInputFileInfoEntity> getInputFileInfoList() {
        return forwardInputFileInfoList;
    }

    public void setInputFileInfoList(List<ForwardInputFileInfoEntity> forwardInputFileInfoList) {
        this.forwardInputFileInfoList = forwardInputFileInfoList;
    }

    @Override
    public String toString() {
        // A null list prints as null; otherwise each element's own toString is used.
        return "ForwardFileEntity{" + super.toString() + ", inputFileInfoList = "
                + (forwardInputFileInfoList == null ? null : forwardInputFileInfoList.toString()) + '}';
    }
}
