/*
 * Bundles a list of UploadContactInfo with a validate code and an index, all fixed at construction
 * and exposed only through getters.
 */
package com.huawei.hicontacts.meetime.upload.event;

import com.huawei.hicontacts.meetime.upload.UploadContactInfo;

import java.util.List;

public class SynchronizeEvent {
    private String validateCode;

    private int index;

    /**
     * The caller's list is stored without copying, so later changes to it show through
     * getInfoList.
     */
    private final List<UploadContactInfo> infoList;

    public SynchronizeEvent(List<UploadContactInfo> infoList, String validateCode, int index) {
        this.infoList = infoList;
        this.validateCode = validateCode;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public List<UploadContactInfo> getInfoList() {
        return infoList;
    }

    public String getValidateCode() {
        return validateCode;
    }
}
