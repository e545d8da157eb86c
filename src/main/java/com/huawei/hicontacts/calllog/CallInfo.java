/*
 * Plain holder of five string fields for a call, each starting as null.
 */
package com.huawei.hicontacts.calllog;

public class CallInfo {
    String roomId = null;
    String groupId = null;
    String number = null;
    String deviceComId = null;
    String feature = null;
}
