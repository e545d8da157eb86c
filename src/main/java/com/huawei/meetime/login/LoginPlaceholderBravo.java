/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package com.huawei.meetime.login;

public final class LoginPlaceholderBravo {
}
