/*
 * Pairs a sign-in's status with its account; success is read from the status alone.
 */
package com.huawei.hms.auth.api.signin;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * The outcome of a sign-in: its status and, on success, the account.
 */
public class HuaweiIdSignInResult {
    private final Status status;

    private final SignInHuaweiId signInAccount;

    public HuaweiIdSignInResult(Status status, SignInHuaweiId signInAccount) {
        this.status = status;
        this.signInAccount = signInAccount;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // A null status counts as failure, so callers can test isSuccess without checking the
        // status first.
        return status != null && status.isSuccess();
    }

    public SignInHuaweiId getSignInAccount() {
        return signInAccount;
    }
}
