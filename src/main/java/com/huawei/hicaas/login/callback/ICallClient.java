/*
 * Answers whether a call is in progress; LoginServiceImpl.handleLogout asks it before letting a
 * smart watch log out.
 */
package com.huawei.hicaas.login.callback;

public interface ICallClient {
    boolean isInCall();
}
