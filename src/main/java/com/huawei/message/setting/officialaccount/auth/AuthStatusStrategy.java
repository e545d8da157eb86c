/*
 * Strategy deciding, per authorization type, whether a use switch is displayed.
 */
package com.huawei.message.setting.officialaccount.auth;

public interface AuthStatusStrategy {
    boolean isDisplayUseSwitch();
}
