package com.huawei.hms.support.feature.service;

import android.content.Intent;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * The sign-in service.
 */
public interface AuthService {
    /**
     * The intent that opens the sign-in screen of the account app.
     *
     * @return the intent
     */
    Intent getSignInIntent();
}
