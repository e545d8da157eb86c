/*
 * Receives an integer code together with a string result after execution.
 */
package com.huawei.meetime.vendor.api.telephony;

public interface ICallBack {
    void postExec(int code, String result);
}
