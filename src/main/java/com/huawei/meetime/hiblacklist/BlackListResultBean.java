/*
 * Holds a list of account id and phone number pairs as a plain bean with getters and setters only
 * and no checks; the list stays null until set.
 */
package com.huawei.meetime.hiblacklist;

import java.util.List;

public class BlackListResultBean {
  private List<BlockInfo> mismatchAccountInfoList;

  public List<BlockInfo> getMismatchAccountInfoList() {
    return mismatchAccountInfoList;
  }

  public void setMismatchAccountInfoList(List<BlockInfo> mismatchAccountInfoList) {
    this.mismatchAccountInfoList = mismatchAccountInfoList;
  }

  /**
   * One account id and phone number pair; either field is null until set.
   */
  public static class BlockInfo {
    private String accountId;
    private String phoneNumber;

    public String getAccountId() {
      return accountId;
    }

    public String getPhoneNumber() {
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
