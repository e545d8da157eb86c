/*
 * Carries the outcome of a black list update: the numbers involved, an extra Bundle, a result code
 * and a message. It is a package-private bean with plain getters and setters and no checks; unset
 * fields stay null, or 0 for the code.
 */
package com.huawei.meetime.hiblacklist;

import android.os.Bundle;

import java.util.List;

class BlackListUpdateResult {

  public BlackListUpdateResult() {

  }

  private List<String> blackNumbers;
  private Bundle extra;
  private int resultCode;
  private String message;

  public List<String> getBlackNumbers() {
    return blackNumbers;
  }

  public Bundle getExtra() {
    return extra;
  }

  public String getMessage() {
    return message;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setBlackNumbers(List<String> blackNumbers) {
    this.blackNumbers = blackNumbers;
  }

  public void setExtra(Bundle extra) {
    this.extra = extra;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
}
