/*
 * Holds a per-number result list, each item pairing a phone number with an integer result code;
 * the list is null until set.
 */
package com.huawei.hicontacts.meetime.upload.request;

import java.util.List;

public class ResponseDetail {
    private List<ResponseItem> resultList;

    public List<ResponseItem> getResultList() {
        return this.resultList;
    }

    public void setResultList(List<ResponseItem> resultList) {
        this.resultList = resultList;
    }

    /**
     * One result entry; resultCode defaults to 0 and phoneNumber to null when not set.
     */
    public static class ResponseItem {
        private String phoneNumber;
        private int resultCode;

        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }
}
