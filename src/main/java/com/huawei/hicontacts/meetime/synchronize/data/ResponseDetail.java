/*
 * Response bean listing ResponseItem entries, each pairing a phone number with an int result code;
 * the list is null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * contact sync response detail
 */
public class ResponseDetail {
    private List<ResponseItem> resultList;

    public static class ResponseItem {
        private String phoneNumber;
        /**
         * A plain int. OperationConstants defines 0 for success and -1 for failure, but nothing
         * here limits the value.
         */
        private int resultCode;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    public List<ResponseItem> getResultList() {
        return resultList;
    }

    public void setResultList(
            List<ResponseItem> resultList) {
        this.resultList = resultList;
    }
}
