package com.huawei.hms.support.hwid.service;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): no account service here, so sign-in fails.
 */
public interface HuaweiIdAuthService {
}
