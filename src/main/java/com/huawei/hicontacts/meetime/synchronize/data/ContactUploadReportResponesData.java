/*
 * Response bean holding a list of ResponseItem entries, each pairing a switch type with a switch
 * value; the list is null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * contact upload the alluploadswitch
 */
public class ContactUploadReportResponesData {
    private List<ResponseItem> resultList;

    public static class ResponseItem {
        /**
         * switchValue is a plain int, and no mapping to the switch states in OperationConstants is
         * made here.
         */
        private int switchValue;
        private int switchType;

        public int getSwitchType() {
            return switchType;
        }

        public int getSwitchValue() {
            return switchValue;
        }

        public void setSwitchType(int switchType) {
            this.switchType = switchType;
        }

        public void setSwitchValue(int switchValue) {
            this.switchValue = switchValue;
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
