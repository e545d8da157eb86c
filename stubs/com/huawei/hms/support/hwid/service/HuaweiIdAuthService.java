package com.huawei.hms.support.hwid.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * The account sign-in service.
 */
public interface HuaweiIdAuthService extends AuthService {
    /**
     * Signs in without a screen.
     *
     * @return the task that gets the signed-in account
     */
    Task<AuthHuaweiId> silentSignIn();
}
