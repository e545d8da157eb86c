/*
 * Constructing it first creates the LoginManager singleton and then registers this instance with
 * ServiceFactory under LoginBaseService.
 */
package com.huawei.hicaas.login.core;

import com.huawei.hicaas.base.factory.ServiceFactory;

public class LoginBaseService {
    public LoginBaseService() {
        LoginManager.getInstance();
        ServiceFactory.bindService(LoginBaseService.class, this);
    }
}
