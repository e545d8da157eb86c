package com.huawei.hms.support.hwid.request;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): no account service here, so sign-in fails.
 */
public class HuaweiIdAuthParamsHelper {
}
