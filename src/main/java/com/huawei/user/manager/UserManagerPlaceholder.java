/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.user.manager;

public final class UserManagerPlaceholder {
}
