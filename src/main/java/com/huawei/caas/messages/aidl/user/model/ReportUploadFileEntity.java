/*
 * Plain holder for an upload request: an account id, a segment flag and a list of
 * InputFileInfoEntity. It is not a Parcelable and has no behaviour beyond its accessors and a
 * toString.
 */
package com.huawei.caas.messages.aidl.user.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

public class ReportUploadFileEntity {
    private String accountId;
    private List<InputFileInfoEntity> inputFileInfoList;
    /**
     * A primitive int, so it reads as 0 until set.
     */
    private int segmentFlag;

    public int getSegmentFlag() {
        return this.segmentFlag;
    }

    public void setSegmentFlag(int segmentFlag) {
        this.segmentFlag = segmentFlag;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return this.inputFileInfoList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    /**
     * The account id goes through MoreStrings.toSafeString. The segment flag and the list are
     * appended directly, and a null list prints as "null".
     */
    public String toString() {
        return "ReportUploadFileEntity{ segmentFlag = " + this.segmentFlag + ",accountId = " + MoreStrings.toSafeString(this.accountId) + ",inputFileInfoList = " + this.inputFileInfoList + '}';
    }
}
