/*
 * Holds the parsed form of the add request's JSON result, which GsonUtils.parseObject fills in
 * BlackListNetWorkUtils: a list of BlockInfo entries, each pairing an account id with a phone
 * number.
 */
package com.huawei.contacts.dialpadfeature.dialpad.blacklist;

import com.huawei.contacts.standardlib.log.Log;

import java.util.List;

public class BlackListResultBean {
    private static final String TAG = "BlackListResultBean";

    /**
     * May be null or empty; getBlackMemberEntities checks both before iterating.
     */
    private List<BlockInfo> mismatchAccountInfoList;


    public List<BlockInfo> getMismatchAccountInfoList() {
        return mismatchAccountInfoList;
    }

    public void setMismatchAccountInfoList(
            List<BlockInfo> mismatchAccountInfoList) {
        this.mismatchAccountInfoList = mismatchAccountInfoList;
    }

    /**
     * blackInfo
     */
    public static class BlockInfo {
        private String accountId;
        private String phoneNumber;

        public String getAccountId() {
            return accountId;
        }

        public String getPhoneNumber() {
            // Writes a debug log entry on every read of the number.
            Log.debug(TAG, "getPhoneNumber");
            return phoneNumber;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
